package ou.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The user's local BlueJ settings, read from .bluej/bluej.properties in the user's home folder.
 * The properties are empty when that file does not exist.
 */
public class LocalBlueJProperties extends Properties {

    public LocalBlueJProperties() {
        super();
        final File file = new File(new File(System.getProperty("user.home"), ".bluej"), "bluej.properties");
        if (file.exists()) {
            // A missing file is skipped before opening, so the properties are simply left empty.
            try (InputStream in = new FileInputStream(file)) {
                load(in);
            } catch (IOException ex) {
                // A read error is printed, not thrown, so construction never fails; entries read
                // before the error stay.
                System.out.println(ex.getMessage());
            }
        }
    }
}
