package ou.util;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * Finds a class by name without throwing when there is none.
 */
public class OUClassTest {

    /**
     * Returns the class of the given name from the class path or, failing that, from the working
     * folder (user.dir); null when neither has it.
     */
    public static Class forName(final String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException ex) {
            try {
                final URL folder = new File(System.getProperty("user.dir")).toURI().toURL();
                // A new loader is made on every call; its parent is this class's loader, so the
                // found class can use classes visible here.
                return new URLClassLoader(new URL[] { folder }, OUClassTest.class.getClassLoader()).loadClass(name);
            } catch (Exception ex2) {
                // Any failure here, not only a missing class, gives null.
                return null;
            }
        }
    }
}
