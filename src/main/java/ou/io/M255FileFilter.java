package ou.io;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * A file chooser filter that shows folders and the files with one extension.
 */
public class M255FileFilter extends FileFilter {

    private String extension;
    private String description;

    /**
     * @param extension the extension without its dot, for example "txt"
     * @param description the text the file chooser shows for this filter
     */
    public M255FileFilter(final String extension, final String description) {
        this.extension = extension;
        this.description = description;
    }

    public boolean accept(final File f) {
        // Case is ignored, so "NOTES.TXT" passes a "txt" filter; a name without an extension gives
        // null, which never matches.
        return f.isDirectory() || extension.equalsIgnoreCase(getExtension(f));
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns the text after the last dot of the file's name, or null when the name has none.
     */
    public String getExtension(final File f) {
        final String name = f.getName();
        final int dot = name.lastIndexOf('.');
        // dot > 0 rejects names that only start with a dot, such as ".profile"; the upper bound
        // rejects a trailing dot, as in "notes.". "a.b.txt" gives "txt".
        if (dot > 0 && dot < name.length() - 1) {
            return name.substring(dot + 1);
        }
        return null;
    }
}
