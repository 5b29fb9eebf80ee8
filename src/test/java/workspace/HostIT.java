/*
 * Integration tests that drive a real OUWorkspace window through the Gui helpers. Each test opens
 * a workspace on the shared folder and acts on it from the test thread, while Swing work runs on
 * the event thread through edt or invokeLater. The dialogs a call raises are answered by window
 * title and button. A call that blocks until its dialog is answered is started with invokeLater or
 * on a CompletableFuture, which leaves the test thread free to press the button. The accessibility
 * tests rewrite bluej.properties under the folder from home() and build a new AccessibilityObject
 * each time, so every instance sees the file as just written.
 */
package workspace;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.io.File;
import java.util.concurrent.CompletableFuture;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

import ou.accessibility.AccessibilityObject;
import ou.bsh.OUWorkspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The calls BlueJ, the host, makes on the workspace, and the accessibility setting it keeps.
 */
public class HostIT extends Gui {

    /**
     * Only a class compiled into the project folder before the workspace opens can be used by name
     * in the code it runs.
     */
    @Test
    public void runsInTheProjectFolderAndResetsAfterACompile() throws Exception {
        compile(folder, write(new File(folder, "Crate.java"), "public class Crate { public int size = 3; }"));
        final OUWorkspace ws = open();
        run(ws, "Crate b = new Crate(); System.out.println(b.size);");
        // The pane's text is the failure message; only the leading "3\n" is pinned.
        assertTrue(text(displayPane(ws)), text(displayPane(ws)).startsWith("3\n"));
        // Running code leaves a backup of what was run in the project folder, beside the classes.
        assertTrue(new File(folder, "backup.txt").exists());

        // A reset after a compile clears the variables and the display pane, and the interpreter
        // loses the variable b, so using it again is a semantic error.
        edt(() -> ws.resetOnCompileOUWorkspace(true));
        assertTrue(variableNames(ws).isEmpty());
        assertEquals("", text(displayPane(ws)));
        fails(ws, "b.size + 1;", "Semantic error: ");
    }

    @Test
    public void aNamedPackageIsImportedFromItsParentFolder() throws Exception {
        // The class lives in package shapes, so its source and class file sit in folder/shapes.
        compile(folder, write(new File(folder, "shapes/Square.java"), "package shapes; public class Square { public int side = 2; }"));
        final File shapes = new File(folder, "shapes");
        // The workspace is opened on the package folder and given the package name, and Square
        // then resolves without an import.
        final JFrame ws = new OUWorkspace(shapes, "shapes", true, true);
        run(ws, "Square s = new Square(); System.out.println(s.side);");
        assertTrue(text(displayPane(ws)), text(displayPane(ws)).startsWith("2\n"));
        // The backup goes into the folder the workspace was given, here the package folder.
        assertTrue(new File(shapes, "backup.txt").exists());
    }

    @Test
    public void definitelyCloseAsksToSaveWontBeCancelledAndLeavesTheJvmRunning() {
        final OUWorkspace ws = open();
        edt(() -> codePane(ws).setText("int a = 1;"));
        markChanged(ws);
        // invokeLater is used because definitelyCloseOUWorkspace shows modal dialogs, and the test
        // thread must stay free to answer them.
        SwingUtilities.invokeLater(() -> ws.definitelyCloseOUWorkspace());
        assertEquals("Save code pane before closing?", answer("Warning : Save Code Pane?", "Yes"));
        // Answering Yes opened the file chooser; cancelling it is refused with an error, and the
        // save question is then asked again.
        pick(null);
        assertTrue(answer("Cannot Cancel Save", "OK").contains("must be closed"));
        answer("Warning : Save Code Pane?", "No");
        // The window goes away but the test keeps running, so the close ends only the window and
        // not the JVM.
        waitFor("the window to close", () -> !ws.isDisplayable());
        assertTrue(new File(folder, "backup.txt").exists());
    }

    @Test
    public void aSecondWorkspaceSaysOnlyOneIsAllowedAndGoesAway() throws Exception {
        open();
        // The constructor runs off the test thread because it blocks until its error dialog is
        // answered.
        final CompletableFuture<JFrame> second = CompletableFuture.supplyAsync(() -> new OUWorkspace(folder, "two", true));
        assertEquals("An OUWorkspace is already in use. You can only have one OUWorkspace open at a time.",
                answer("Error: Only One OUWorkspace allowed", "OK"));
        final JFrame refused = second.get(20, java.util.concurrent.TimeUnit.SECONDS);
        // The refused frame is built but never made displayable, and the check runs on the event
        // thread.
        assertFalse(edt(() -> refused.isDisplayable()));
    }

    @Test
    public void theScreenReaderSettingIsReadFromBlueJProperties() throws Exception {
        final File home = home();
        // With no properties file the setting is off.
        assertFalse(new AccessibilityObject().getScreenReader());
        final File props = new File(home, ".bluej/bluej.properties");
        write(props, "ou.accessibility.screenreader=yes\n");
        // "yes" does not count; only a value reading true, in any letter case, turns the setting
        // on.
        assertFalse(new AccessibilityObject().getScreenReader());
        write(props, "ou.accessibility.screenreader=TRUE\n");
        assertTrue(new AccessibilityObject().getScreenReader());
    }

    @Test
    public void withAScreenReaderDialogsOverTheWorkspaceGiveTheirTextTheFocus() throws Exception {
        final File home = home();
        // Without the setting, the warning's focus rests on its OK button; with it, the focus
        // rests on the dialog's text area.
        assertEquals("OK", focusInNoSelectionWarning());
        write(new File(home, ".bluej/bluej.properties"), "ou.accessibility.screenreader=true\n");
        assertEquals("DialogTextArea", focusInNoSelectionWarning());
    }

    /**
     * Opens a workspace, lets it warn that nothing is selected, and returns what has the focus in
     * the warning: the class of the component, or the text of a button.
     */
    private String focusInNoSelectionWarning() {
        final JFrame ws = open();
        // Execute Selected with nothing selected raises the "Warning" dialog.
        choose(ws, "Action", "Execute Selected");
        final Window warning = showing("Warning");
        // Focus arrives asynchronously, so the test waits until the warning is focused and has an
        // owner before it reads which component that is.
        waitFor("the focus in the warning", () -> warning.isFocused() && warning.getFocusOwner() != null);
        final String owner = edt(() -> {
            final Component c = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
            // A button is reported by its label, and any other component by its simple class name.
            return c instanceof AbstractButton ? ((AbstractButton) c).getText() : c.getClass().getSimpleName();
        });
        answer("Warning", "OK");
        // Disposing the workspace lets the second call in the same test open another, since only
        // one may be open at a time.
        edt(() -> ws.dispose());
        return owner;
    }
}
