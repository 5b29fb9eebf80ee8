package ou.util;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the names in a folder that end with a given extension.
 */
public class DirFilter implements FilenameFilter {

    private String suffix;

    /**
     * @param extension the extension without its dot, for example "class"
     */
    public DirFilter(final String extension) {
        // The dot is added here, so "class" accepts "A.class" but not "Aclass".
        suffix = "." + extension;
    }

    public boolean accept(final File dir, final String name) {
        // Case matters, unlike M255FileFilter, and a folder whose name ends with the suffix also
        // passes.
        return name.endsWith(suffix);
    }
}
