package ou.bsh;

import bsh.Interpreter;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ou.OUDialog;
import ou.util.DirFilter;
import ou.util.LocalBlueJProperties;

/**
 * An extended version of the BeanShell interpreter designed to ease the life of
 * students using the course software. When a class is created, an instance of
 * this class should be created instead of Interpreter. Generally, a constructor
 * without parameter will do the trick (except for TMAs, where additional knowledge
 * about the location of the resources is needed, thus requiring use of the other
 * constructor). The parameter in the latter constructor should indicate the relative
 * location of the file being run (this should be passed as a file object).
 *
 */

public class OUInterpreter extends Interpreter {

    /**
     * Creates an OUInterpreter working in the directory given by bsh.cwd.
     */
    public OUInterpreter() {
        super();
        init(null);                    // initiate the interpreter with null
    }

    /**
     * Creates an OUInterpreter with the given directory (the directory where
     * the actual file is located).
     * @param currentDirectoryFile the directory where the interpreter
     *     should be located -- typically this is the workspace directory
     *     or that of the TMA.
     */
    public OUInterpreter(final File currentDirectoryFile) {
        super();
        init(currentDirectoryFile);
    }

    /**
     * Creates an OUInterpreter with the given file, or with the directory that
     * holds it. If the second argument is set true, the interpreter works in the
     * parent of that directory and only the ou packages and that directory, as a
     * package, are imported; otherwise this behaves like the constructor with
     * only the first argument, given that directory.
     * @param currentDirectoryFile the file whose location the interpreter
     *     should work from
     * @param deluxe if true, the +libs jars and the subdirectories are not imported
     */
    public OUInterpreter(final File currentDirectoryFile, final boolean deluxe) {
        super();
        init(currentDirectoryFile, deluxe);
    }

    /**
     * Creates an OUInterpreter that is either fully initialised or only has the
     * ou packages imported.
     * @param minimal - if set true, the interpreter is fully initialised in the
     *     directory given by bsh.cwd; if false, only the ou packages are imported
     */
    public OUInterpreter(final boolean minimal) {
        super();
        if (minimal) {
            init(null);
        } else {
            try {
                eval("import ou.dialog.*");
                eval("import ou.inspector.*");
                eval("import ou.extra.*");
                eval("import ou.*");
            } catch (Exception ev) {
                System.out.println("Error: " + ev.getMessage());
            }
        }
    }

    /*
     * Initialises the interpreter. A set of packages is imported, as well as
     * other start up tasks being done, such as setting the top level directory
     * and moving to that file. Jars in the +libs directory and the package
     * directories are imported as well.
     */
    private void init(File currentDirectoryFile) {
        // The ou packages are imported first so that the later OUFileChooser.setPath call can
        // resolve that class.
        try {
            eval("import ou.dialog.*");
            eval("import ou.inspector.*");
            eval("import ou.extra.*");
            eval("import ou.*");

            // work in the given directory, or in the interpreter's current
            // directory if none is specified
            if (currentDirectoryFile != null) {
                set("pdir", currentDirectoryFile.getAbsolutePath());
                eval("cd(pdir)");
            } else {
                // the path of the current directory is recorded in bsh.cwd, which is used later in
                // this method
                currentDirectoryFile = new File((String) get("bsh.cwd"));
            }
            // add the current directory and the ou and junit resources to the classpath
            eval("addClassPath(bsh.cwd)");
            // A failure anywhere in this block skips the remaining steps, but the +libs and
            // subdirectory imports below still run.
            addResourceToClassPath("/ou/");
            addResourceToClassPath("/junit/");

            // and set bsh.cwd in OUFileChooser's class so that it can start from main dir later
            eval("OUFileChooser.setPath(bsh.cwd)");
        }

        catch (final Exception ev) {
            OUDialog.alert(ev.getClass().getName() + ev.getMessage());
            System.out.println("Error: " + ev.getMessage());
        }

        // add and import any third party libraries in the +libs directory

        File libsDir = new File(currentDirectoryFile, "+libs");

        // Each jar in +libs is added and its name up to the first dot is imported as a package, so
        // "foo.bar.jar" imports "foo.*".
        if (libsDir.exists()) {
            // import all of 3rd party libraries
            final String[] jarNames = libsDir.list(new DirFilter("jar"));

            for (int i = 0; i < jarNames.length; i++) {
                try {
                    set("path", "+libs" + File.separator + jarNames[i]);
                    eval("addClassPath(path)");
                    eval("import " + jarNames[i].substring(0, jarNames[i].indexOf('.')) + ".*");
                }

                catch (final Exception ev) {
                    System.out.println(ev.getMessage());
                }
            }
        }

        // listFiles returns null if the path is not a readable directory, and the loop below would
        // then throw.
        File[] dirs = currentDirectoryFile.listFiles();

        for (int i = 0; i < dirs.length; i++) {
            if (dirs[i].isDirectory()) {
                // Every other subdirectory is imported as a package; doc, +libs and extensions are
                // skipped whatever their case.
                if ((dirs[i].getName().compareToIgnoreCase("doc") != 0) &&
                        (dirs[i].getName().compareToIgnoreCase("+libs") != 0) &&
                        (dirs[i].getName().compareToIgnoreCase("extensions") != 0)) {
                    try {
                        eval("import " + dirs[i].getName() + ".*");
                    }

                    catch (Exception ev) {
                        OUDialog.alert(ev.getClass().getName() + ev.getMessage());
                        System.out.println(ev.getMessage());
                    }
                }
            }
        }

        // make sure everything else that is native Java works as expected - size of
        // float is really float, etc. Things like this will help keep our students
        // from getting bad ideas about the weaker notions that a dynamically typed interpreter
        // often has
        setStrictJava(true);
    }

    /* Initialises the interpreter in the parent directory of the given
     * directory, or of the directory holding the given file, importing the ou
     * packages and that directory, if deluxe is set; otherwise the full
     * initialisation is done in that directory.
     */
    private void init(File currentDirectoryFile, final boolean deluxe) {
        // a file stands for the directory that holds it
        if (currentDirectoryFile != null && currentDirectoryFile.isFile()) {
            currentDirectoryFile = currentDirectoryFile.getParentFile();
        }
        // The deluxe path skips the +libs and subdirectory imports and imports only the package
        // named after the working directory.
        if (deluxe) {
            try {
                eval("import ou.dialog.*");
                eval("import ou.inspector.*");
                eval("import ou.extra.*");
                eval("import ou.*");

                if (currentDirectoryFile != null) {
                    // work in the parent directory of the given file
                    set("pdir", currentDirectoryFile.getParentFile().getAbsolutePath());
                    eval("cd(pdir)");
                } else {
                    // the path of the current directory is recorded in bsh.cwd, which is used
                    // later in this method
                    currentDirectoryFile = new File((String) get("bsh.cwd"));
                }
                // add the current directory and the ou and junit resources to the classpath
                eval("addClassPath(bsh.cwd)");
                addResourceToClassPath("/ou/");
                addResourceToClassPath("/junit/");
                // and set bsh.cwd in OUFileChooser's class so that it can start from main dir later
                eval("OUFileChooser.setPath(bsh.cwd)");
                // finally import the package named after the file's directory
                eval("import " + currentDirectoryFile.getName() + ".*");
            }

            catch (final Exception ev) {
                System.out.println("Error: " + ev.getMessage());
            }
            // make sure of a standard system for checking built in types, etc.
            setStrictJava(true);
        } else {
            // set us up for the default case
            init(currentDirectoryFile);
        }
    }

    /**
     * Method to add a resource (such as package folder in some jar file) to
     * the classPath. The junit resource is looked up as a junit.jar file.
     *
     * @param resourceName
     */
    private void addResourceToClassPath(final String resourceName) {
        String path = null;
        String resourcePath = null;
        // Resources other than junit are assumed to sit inside a jar, so their URL contains "!".
        if (resourceName.compareTo("/junit/") != 0) {
            // getResource returns null if the resource is missing, and this line would then throw
            // outside the try.
            resourcePath = OUInterpreter.class.getResource(resourceName).getFile();
            // include only the portion of the URL up to and excluding the "!"
            path = resourcePath.substring(0, resourcePath.indexOf('!'));

            try {
                set("path", path);
                eval("addClassPath(new URL(path))");
                unset("path");
            } catch (final Exception evalError) {
                ou.OUDialog.alert(evalError.getMessage() + " unable to add resource " + resourceName);
                System.out.println(evalError.getMessage() + " unable to add resource " + resourceName);
            }
        } else {
            // look for junit.jar in ./lib, or else relative to the location
            // stored in the BlueJ properties

            try {
                String filePath = null;
                File sourceLocation = null;
                File libDir = new File(".");
                // first look for a junit.jar in the ./lib directory
                final File junitLocation = new File(libDir, "lib" + File.separator + "junit.jar").getCanonicalFile();
                if (junitLocation.exists()) {
                    // all is done; we have found the file
                    filePath = "file:" + junitLocation.toURL().getFile();
                } else {
                    // need to try again; this time lookup the propsPath
                    LocalBlueJProperties lbp = new LocalBlueJProperties();
                    final String propsPath = (String) lbp.get("bluej.help.ouInfo.url");
                    if (propsPath != null) {
                        // Backslashes are removed and "%20" becomes a space, so the URL can be
                        // used as a plain file path.
                        resourcePath = propsPath;
                        // substitute the unwarranted "\"
                        resourcePath = resourcePath.replaceAll("\\\\", "").replaceAll("%20", " ");
                        // search for "file:" and its slashes, keeping the last slash of an absolute
                        // path but none before a drive letter such as "C:"
                        final Pattern p = Pattern.compile("file:/*(?=/|[A-Za-z]:)");
                        Matcher m = p.matcher(resourcePath);
                        // The match is assumed to succeed; if there is no "file:" prefix, m.end()
                        // throws and the error is only printed.
                        m.find();

                        resourcePath = resourcePath.substring(m.end());
                        // junit.jar is expected in the third parent folder of this
                        sourceLocation = (new File(resourcePath)).getParentFile().getParentFile().getParentFile();
                        sourceLocation = new File(sourceLocation, "junit.jar");
                        sourceLocation = sourceLocation.getCanonicalFile();
                    } else if (lbp.get("bluej.url.tutorial") != null) {
                        resourcePath = (String) lbp.get("bluej.url.tutorial");
                        // substitute the unwarranted "\"
                        resourcePath = resourcePath.replaceAll("\\\\", "").replaceAll("%20", " ");
                        // search for "file:" and its slashes, keeping the last slash of an absolute
                        // path but none before a drive letter such as "C:"
                        final Pattern p = Pattern.compile("file:/*(?=/|[A-Za-z]:)");
                        Matcher m = p.matcher(resourcePath);
                        m.find();
                        resourcePath = resourcePath.substring(m.end());
                        // junit.jar is expected in lib under the parent folder of this
                        sourceLocation = new File(resourcePath);
                        sourceLocation = sourceLocation.getParentFile();
                        sourceLocation = (new File(sourceLocation, "lib" + File.separator + "junit.jar")).getCanonicalFile();
                    }
                    if (sourceLocation != null && sourceLocation.exists()) {
                        // got it, we got the correct jar file for the junit library
                        filePath = "file:" + sourceLocation.toURL().getFile();
                    }
                }
                // If junit.jar is found in none of the places, nothing is added to the classpath
                // and no error is shown.
                if (filePath != null) {
                    set("path", filePath);
                    eval("addClassPath(new URL(path))");
                    unset("path");
                }
            } catch (final Exception evalError) {
                System.out.println(evalError.toString());
            }

        }
    }

    /*
     * Allow the student to change the strict java mode for *this* interpreter
     * i.e. the interpreter on which this method is invoked
     */
    public void setInterpreterStrictJava(boolean setting) {
        setStrictJava(setting);
    }
}
