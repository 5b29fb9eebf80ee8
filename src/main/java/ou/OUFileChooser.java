package ou;

import javax.swing.JFileChooser;

/**
 * A file chooser that starts from the folder recorded by setPath, which the interpreter sets to
 * its working folder.
 */
public class OUFileChooser extends JFileChooser {

    /**
     * Null until setPath is called, and JFileChooser then opens in the user's default folder.
     */
    private static String path;

    public OUFileChooser() {
        // The folder is read only when a chooser is made, so later setPath calls leave open
        // choosers as they are.
        super(path);
    }

    /**
     * Records the folder that file choosers made after this call start from.
     */
    public static void setPath(final String path) {
        OUFileChooser.path = path;
    }
}
