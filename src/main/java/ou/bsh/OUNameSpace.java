package ou.bsh;

import bsh.NameSpace;
import bsh.Variable;

/**
 * A namespace whose variable lookup returns null instead of throwing
 * when a variable cannot be resolved.
 *
 */

public class OUNameSpace extends NameSpace {

    public OUNameSpace(final NameSpace parent, final String name) {
        super(parent, name);
    }

    /**
     * A lookup failure returns null, so callers must treat null as an unresolved variable.
     */
    @Override
    public Variable getVariableImpl(final String name, final boolean recurse) {
        try {
            return super.getVariableImpl(name, recurse);

        } catch (final Exception ev) {
            return null;
        }
    }
}
