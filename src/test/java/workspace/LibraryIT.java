/*
 * Tests of the project's library classes used directly, without the workspace window. They cover
 * which imports and working folder each OUInterpreter constructor sets up, how a junit.jar is
 * found from URLs in bluej.properties, and what the ou.dialog dialogs show and return. They also
 * cover the chaining ou.extra StringBuilder and how OUError rewords interpreter errors. Helpers
 * build one-entry jars, run blocking dialogs off the test thread while answer presses their
 * buttons, and run dialog main methods in a child JVM through MainRunner.
 */
package workspace;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.Test;

import bsh.EvalError;
import bsh.Interpreter;
import ou.OUColour;
import ou.bsh.OUError;
import ou.bsh.OUInterpreter;
import ou.dialog.ConfirmDialog;
import ou.dialog.MessageDialog;
import ou.dialog.YesNoCancelDialog;
import ou.extra.StringBuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * The project's classes as course code and learners' code use them.
 */
public class LibraryIT extends Gui {

    @Test
    public void interpreterImportsTheOuPackagesLibsAndSubfolders() throws Exception {
        // The class is compiled in its own temporary folder, so the interpreter can reach it only
        // through the jar placed in +libs.
        final File classes = Files.createTempDirectory("classes").toFile();
        compile(classes, write(new File(classes, "mylib/Thing.java"), "package mylib; public class Thing { }"));
        jar(classes, "mylib/Thing.class", new File(folder, "+libs/mylib.jar"));
        // pkg and doc are subfolders of the project folder; the test shows that pkg is imported
        // and doc is not.
        compile(folder, write(new File(folder, "pkg/Foo.java"), "package pkg; public class Foo { }"),
                write(new File(folder, "doc/Bar.java"), "package doc; public class Bar { }"));

        final OUInterpreter full = new OUInterpreter(folder);
        // The interpreter's bsh.cwd is the project folder; comparing canonical paths absorbs
        // symbolic links and relative parts of the temporary path.
        assertEquals(folder.getCanonicalPath(), new File((String) full.get("bsh.cwd")).getCanonicalPath());
        // An ou class such as OUColour resolves without an import.
        assertEquals(new OUColour(1, 2, 3), full.eval("new OUColour(1, 2, 3)"));
        // The jar in +libs is on the class path and its package is imported, so Thing resolves.
        assertEquals("mylib.Thing", full.eval("new Thing()").getClass().getName());
        assertEquals("pkg.Foo", full.eval("new Foo()").getClass().getName());
        assertFails(full, "new Bar()");
        // The interpreter starts in strict Java mode, where assigning to an undeclared variable is
        // an error; once that mode is off, the assignment evaluates to 5.
        assertFails(full, "y = 5;");
        full.setInterpreterStrictJava(false);
        assertEquals(5, full.eval("y = 5;"));

        // In the mode selected by true, a package folder leads to its parent as bsh.cwd, and the
        // +libs jar of that parent is not imported.
        final OUInterpreter deluxe = new OUInterpreter(new File(folder, "pkg"), true);
        assertEquals(folder.getCanonicalPath(), new File((String) deluxe.get("bsh.cwd")).getCanonicalPath());
        assertEquals("pkg.Foo", deluxe.eval("new Foo()").getClass().getName());
        assertFails(deluxe, "new Thing()");
        assertFails(deluxe, "y = 5;");
        // Given a source file inside pkg, the mode selected by true still resolves to the project
        // folder, while false keeps the file's own folder pkg as bsh.cwd.
        final OUInterpreter deluxeFile = new OUInterpreter(new File(folder, "pkg/Foo.java"), true);
        assertEquals(folder.getCanonicalPath(), new File((String) deluxeFile.get("bsh.cwd")).getCanonicalPath());
        assertEquals("pkg.Foo", deluxeFile.eval("new Foo()").getClass().getName());
        final OUInterpreter fullFile = new OUInterpreter(new File(folder, "pkg/Foo.java"), false);
        assertEquals(new File(folder, "pkg").getCanonicalPath(), new File((String) fullFile.get("bsh.cwd")).getCanonicalPath());

        // With this constructor, StringBuilder names ou.extra.StringBuilder rather than
        // java.lang's, and strict Java is off.
        final OUInterpreter minimal = new OUInterpreter(false);
        assertEquals("ou.extra.StringBuilder", minimal.eval("new StringBuilder()").getClass().getName());
        assertEquals(5, minimal.eval("y = 5;"));
    }

    @Test
    public void junitJarIsFoundBesideEitherUrlOfTheBlueJSettings() throws Exception {
        assertNotEquals("/", new File(".").getCanonicalPath());
        final File home = home();
        final File classes = Files.createTempDirectory("classes").toFile();
        compile(classes, write(new File(classes, "probe/Probe.java"), "package probe; public class Probe { }"));
        final File props = new File(home, ".bluej/bluej.properties");
        // For a tutorial URL ending in home/doc/tutorial.pdf, junit.jar is looked for in
        // home/doc/lib. Each check builds a new interpreter, so the jar written in between is
        // seen.
        write(props, "bluej.url.tutorial=file://" + home.getPath() + "/doc/tutorial.pdf\n");
        assertFails(new OUInterpreter(folder), "new probe.Probe();");
        jar(classes, "probe/Probe.class", new File(home, "doc/lib/junit.jar"));
        assertEquals("probe.Probe", new OUInterpreter(folder).eval("new probe.Probe();").getClass().getName());

        // The file is rewritten, so only this URL is set; for home/a/b/c/info.html the jar is
        // found at home/a/junit.jar.
        write(props, "bluej.help.ouInfo.url=file://" + home.getPath() + "/a/b/c/info.html\n");
        assertFails(new OUInterpreter(folder), "new probe.Probe();");
        jar(classes, "probe/Probe.class", new File(home, "a/junit.jar"));
        assertEquals("probe.Probe", new OUInterpreter(folder).eval("new probe.Probe();").getClass().getName());
    }

    @Test
    public void messageDialogShowsEachFormOfMessage() {
        SwingUtilities.invokeLater(() -> MessageDialog.display(MessageDialog.ERROR, "E", "wrong"));
        final Window error = showing("E");
        // An ERROR message shows the look and feel's error icon on a label.
        find(error, JLabel.class, l -> l.getIcon() == UIManager.getIcon("OptionPane.errorIcon"));
        assertEquals("wrong", answer("E", "OK"));
        assertEquals("one", message(() -> MessageDialog.display("T", "one")));
        assertEquals("42", message(() -> MessageDialog.display("T", 42)));
        // Several values are joined by newlines, and each value is shown as its string form: 2.5f
        // as "2.5", 'c' as "c", true as "true".
        assertEquals("one\ntwo", message(() -> MessageDialog.display("T", "one", "two")));
        assertEquals("a\n7", message(() -> MessageDialog.display(MessageDialog.WARNING, "T", "a", 7)));
        assertEquals("a\n2.5", message(() -> MessageDialog.display(MessageDialog.INFORMATION, "T", "a", 2.5f)));
        assertEquals("a\nc", message(() -> MessageDialog.display(MessageDialog.INFORMATION, "T", "a", 'c')));
        assertEquals("a\ntrue", message(() -> MessageDialog.display(MessageDialog.INFORMATION, "T", "a", true)));
    }

    @Test
    public void confirmAndYesNoCancelDialogsReturnTheChoice() throws Exception {
        assertEquals(true, choice(() -> ConfirmDialog.display("C", "ok?"), "C", "OK"));
        assertEquals(false, choice(() -> ConfirmDialog.display("C", "yes?", false), "C", "No"));
        // Closing the dialog through its window, rather than with a button, returns false.
        final CompletableFuture<Boolean> closed = CompletableFuture.supplyAsync(() -> ConfirmDialog.display("C", "close?"));
        final Window dialog = showing("C");
        later(dialog, new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
        assertEquals(false, closed.get(20, TimeUnit.SECONDS));

        // YesNoCancelDialog returns 1 for the first button, 2 for the second and 0 for Cancel;
        // custom labels replace the first two, so "Selected" gives 2.
        assertEquals(Integer.valueOf(1), choice(() -> YesNoCancelDialog.display("Y", "which?"), "Y", "Yes"));
        assertEquals(Integer.valueOf(2), choice(() -> YesNoCancelDialog.display("Y", "which?", new String[] { "All", "Selected" }),
                "Y", "Selected"));
        assertEquals(Integer.valueOf(0), choice(() -> YesNoCancelDialog.display("Y", "which?"), "Y", "Cancel"));
    }

    @Test
    public void theDialogsMainMethodsRun() throws Exception {
        // Each main method shows a dialog and prints its result; MessageDialog prints nothing, so
        // the trimmed output is empty.
        assertEquals("", runMain("ou.dialog.MessageDialog", "Message", "OK"));
        assertEquals("true", runMain("ou.dialog.ConfirmDialog", "Question?", "OK"));
        assertEquals("2", runMain("ou.dialog.YesNoCancelDialog", "Question?", "Selected"));
    }

    @Test
    public void stringBuilderMethodsChainOnOneSharedBuffer() {
        final StringBuilder sb = new StringBuilder("ab");
        // Each call returns the same buffer: "ab" becomes "abc", then "1abc", reversed "cba1",
        // then "ba1", and replacing index 0 gives "xya1".
        final StringBuilder chained = sb.append('c').insert(0, 1).reverse().deleteCharAt(0).replace(0, 1, "xy");
        assertEquals("xya1", chained.toString());
        assertEquals("xya1", sb.toString());
        chained.append(true);
        assertEquals("xya1true", sb.toString());
        assertEquals(8, sb.length());
        // delete(4, 8) removes "true" and leaves "xya1", whose substring from index 2 is "a1".
        assertEquals("a1", sb.delete(4, 8).substring(2));
    }

    @Test
    public void errorsAreReworded() throws Exception {
        assertParsed("int z = 1 / 0;", "Exception: java.lang.ArithmeticException: / by zero",
                "Exception: line 1. java.lang.ArithmeticException: / by zero");
        assertParsed("throw new RuntimeException();", "Exception: java.lang.RuntimeException",
                "Exception: line 1. java.lang.RuntimeException");
        assertParsed("Object o = \"s\"; Integer n = (Integer) o;",
                "Semantic error: Cannot cast java.lang.String to java.lang.Integer",
                "Semantic error: line 1. Cannot cast java.lang.String to java.lang.Integer");
        // For a syntax error, the line goes in front of the column instead.
        assertParsed("int x = ;", "Syntax error: Encountered \";\" column 9.\n",
                "Syntax error: Encountered \";\" line 1, column 9.\n");
        assertParsed("int big = 99999999999;",
                "Syntax error: column 11 : Error or number too big for integer type: 99999999999",
                "Syntax error: line 1, column 11 : Error or number too big for integer type: 99999999999");
        assertParsed("\"abc\".foo();", "Semantic error: Message foo() not understood by class'java.lang.String'",
                "Semantic error: line 1. Message foo() not understood by class'java.lang.String'");
        assertParsed("y = 5;", "Semantic error:  Assignment to undeclared variable: y",
                "Semantic error: line 1.  Assignment to undeclared variable: y");
        // A message that already names its line is the same in both forms.
        assertParsed("String s = \"abc;", "Error at line 1, column 17.  Encountered: <EOF> after : \"\\\"abc;\"",
                "Error at line 1, column 17.  Encountered: <EOF> after : \"\\\"abc;\"");
        // Any other exception is reworded as its class name, followed by ": " and its message when
        // it has one.
        assertEquals("java.io.IOException: disk", OUError.parse(new IOException("disk")));
        assertEquals("java.lang.IllegalStateException", OUError.parse(new IllegalStateException(), true));
    }

    /**
     * Puts the compiled class, a file under the classes folder, in a new jar.
     */
    private static void jar(final File classes, final String entry, final File jar) throws Exception {
        // Parent folders such as +libs or doc/lib may not exist yet.
        jar.getParentFile().mkdirs();
        try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar.toPath()))) {
            // The entry name is the class file's path under classes, so its folders match the
            // class's package.
            out.putNextEntry(new JarEntry(entry));
            out.write(Files.readAllBytes(new File(classes, entry).toPath()));
        }
    }

    /**
     * Only an EvalError counts as failing; any other exception propagates and fails the test.
     */
    private static void assertFails(final Interpreter i, final String code) {
        try {
            i.eval(code);
        } catch (EvalError expected) {
            return;
        }
        throw new AssertionError(code + " should fail");
    }

    /**
     * Each case uses a plain bsh Interpreter in strict Java mode, so assigning to an undeclared
     * variable is an error there too.
     */
    private static void assertParsed(final String code, final String without, final String with) {
        final Interpreter i = new Interpreter();
        i.setStrictJava(true);
        try {
            i.eval(code);
            // An AssertionError is not an EvalError, so the catch below does not swallow it.
            throw new AssertionError(code + " should fail");
        } catch (EvalError ex) {
            assertEquals(without, OUError.parse(ex));
            assertEquals(with, OUError.parse(ex, true));
        }
    }

    /**
     * Shows a MessageDialog, presses its OK button and returns its message.
     */
    private static String message(final Runnable display) {
        // display blocks until the dialog is answered, so it runs later on the event thread; the
        // dialog must be titled "T".
        SwingUtilities.invokeLater(display);
        return answer("T", "OK");
    }

    private static <T> T choice(final java.util.function.Supplier<T> display, final String title, final String button)
            throws Exception {
        // supplyAsync runs the blocking dialog on a pool thread, while the test thread presses the
        // button and then collects the result within 20 seconds.
        final CompletableFuture<T> result = CompletableFuture.supplyAsync(display);
        answer(title, button);
        return result.get(20, TimeUnit.SECONDS);
    }

    /**
     * Runs the class's main method in a JVM of its own, answering its dialog, and returns what it
     * printed.
     */
    private static String runMain(final String main, final String title, final String button) throws Exception {
        // The child uses the same Java and class path, so MainRunner and the ou classes load
        // there; MainRunner presses the button while the main method runs.
        final Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"), MainRunner.class.getName(), main, title, button).start();
        assertTrue(main + " ended", p.waitFor(60, TimeUnit.SECONDS));
        // A non-zero exit, such as from an exception in the child, fails the test.
        assertEquals(0, p.exitValue());
        // Standard output is read after the child ends and trimmed, so a main method that prints
        // nothing gives "".
        return new String(p.getInputStream().readAllBytes()).trim();
    }
}
