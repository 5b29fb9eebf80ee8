/*
 * A Swing action tied to an OUWorkspace that, when fired, only prints "Caught" to standard output.
 */
package ou.bsh;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CaughtAction extends AbstractAction {
    final OUWorkspace workspace;
    CaughtAction(final OUWorkspace workspace){
        super();
        this.workspace = workspace;
    }

    public void actionPerformed(final ActionEvent e) {
        System.out.println("Caught");
    }
}
