/*
 * Tests of the workspace window's menus, popups and keys: saving and opening from the File menu,
 * Edit items that depend on the focused pane, undo and redo, the clear, reset and restore actions,
 * and stopping a running loop. Each test opens a workspace and triggers an action with choose, a
 * click or a key. It then answers the resulting dialogs and file chooser with answer and pick, and
 * waits for the effect with waitFor, because the action finishes on the event thread after the
 * trigger returns. read, readOnly, focus and editEnabled are small helpers for files, focus and
 * menu state.
 */
package workspace;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JTextArea;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MenusIT extends Gui {

    @Test
    public void saveAsAddsTxtWritesAllOrTheSelectionAndAsksBeforeReplacing() throws Exception {
        final JFrame ws = open();
        final JTextArea jta = codePane(ws);
        edt(() -> jta.setText("int a = 1;\nint b = 2;"));
        choose(ws, "File", "Save As");
        // A name without an extension is saved with ".txt" added.
        pick(new File(folder, "notes"));
        waitFor("notes.txt", () -> new File(folder, "notes.txt").exists());
        assertEquals("int a = 1;\nint b = 2;", read(new File(folder, "notes.txt")));

        // The first line plus its newline is 11 characters, so 11 to 21 selects exactly "int b =
        // 2;", and Save As then asks whether to save all or only the selection.
        edt(() -> jta.select(11, 21));
        choose(ws, "File", "Save As");
        answer("Save all OUWorkspace?", "Selected");
        pick(new File(folder, "part.txt"));
        waitFor("part.txt", () -> new File(folder, "part.txt").exists());
        assertEquals("int b = 2;", read(new File(folder, "part.txt")));

        final File other = new File(folder, "other.txt");
        Files.write(other.toPath(), "old".getBytes());
        // An empty selection skips the All or Selected question.
        edt(() -> jta.select(0, 0));
        choose(ws, "File", "Save As");
        pick(other);
        assertEquals("other.txt already exists.\nDo you want to replace it?",
                answer("Warning : replace an existing file?", "Cancel"));
        assertEquals("old", read(other));
        choose(ws, "File", "Save As");
        pick(other);
        answer("Warning : replace an existing file?", "OK");
        waitFor("other.txt replaced", () -> read(other).startsWith("int a"));
    }

    @Test
    public void saveAsRefusesAReadOnlyFile() throws Exception {
        final JFrame ws = open();
        final File ro = new File(folder, "ro.txt");
        Files.write(ro.toPath(), "kept".getBytes());
        // readOnly is undone in finally, so the folder stays writable for whatever follows.
        readOnly(ro, true);
        try {
            edt(() -> codePane(ws).setText("int a = 1;"));
            choose(ws, "File", "Save As");
            pick(ro);
            assertEquals("ro.txt is read-only", answer("File is read-only", "OK"));
            assertEquals("kept", read(ro));
        } finally {
            readOnly(ro, false);
        }
    }

    @Test
    public void saveWritesTheCurrentFileOrFallsBackToSaveAs() throws Exception {
        final JFrame ws = open();
        edt(() -> codePane(ws).setText("one"));
        choose(ws, "File", "Save");
        // With no current file, Save reports an error and then opens the file chooser as Save As
        // does.
        assertEquals("A file must be selected", answer("No file selected", "OK"));
        pick(new File(folder, "a.txt"));
        waitFor("a.txt", () -> new File(folder, "a.txt").exists());

        edt(() -> codePane(ws).setText("two"));
        choose(ws, "File", "Save");
        // Once a file has been chosen, Save writes it directly and confirms.
        assertEquals("a.txt saved successfully", answer("File Saved", "OK"));
        assertEquals("two", read(new File(folder, "a.txt")));
    }

    @Test
    public void openInsertsOrReplacesTheCodePane() throws Exception {
        final JFrame ws = open();
        final File x = new File(folder, "x.txt");
        Files.write(x.toPath(), "int x = 1;\n".getBytes());
        choose(ws, "File", "Open");
        // With an empty code pane, Open goes straight to the chooser; once the pane has text, it
        // first asks Insert or Replace.
        pick(x);
        waitFor("x.txt", () -> codePane(ws).getText().equals("int x = 1;\n"));

        choose(ws, "File", "Open");
        answer("Insert or Replace?", "Insert");
        pick(x);
        // Insert adds the file's text to what is there, giving two copies; Replace brings it back
        // to one.
        waitFor("x.txt twice", () -> codePane(ws).getText().equals("int x = 1;\nint x = 1;\n"));

        choose(ws, "File", "Open");
        answer("Insert or Replace?", "Replace");
        pick(x);
        waitFor("x.txt once", () -> codePane(ws).getText().equals("int x = 1;\n"));
    }

    @Test
    public void exitAndClosingTheWindowAskToSaveAChangedPane() throws Exception {
        final JFrame ws = open();
        edt(() -> codePane(ws).setText("int a = 1;"));
        markChanged(ws);
        choose(ws, "File", "Exit");
        // Cancel leaves the window open.
        assertEquals("Save code pane before closing?", answer("Warning : Save Code Pane?", "Cancel"));
        assertTrue(edt(() -> ws.isDisplayable()));

        // Closing the window asks the same question; Yes leads to the chooser, and the window
        // closes after the save.
        later(ws, new WindowEvent(ws, WindowEvent.WINDOW_CLOSING));
        answer("Warning : Save Code Pane?", "Yes");
        pick(new File(folder, "kept.txt"));
        waitFor("the window to close", () -> !ws.isDisplayable());
        assertTrue(read(new File(folder, "kept.txt")).startsWith("int a = 1;"));
        assertTrue(new File(folder, "backup.txt").exists());
    }

    @Test
    public void editMenuActsOnTheLastFocusedPaneAndIsEnabledPerPane() throws Exception {
        final JFrame ws = open();
        final JTextArea jta = codePane(ws);
        final JTextArea dta = displayPane(ws);
        run(ws, "int v = 1;");
        edt(() -> jta.setText("abc def"));

        focus(dta);
        // The list is Select All, Cut, Copy, Paste, Undo; in the display pane only Select All and
        // Copy are enabled.
        assertEquals(Arrays.asList(true, false, true, false, false), editEnabled(ws));
        choose(ws, "Edit", "Select All");
        waitFor("display selected", () -> dta.getText().equals(dta.getSelectedText()));
        choose(ws, "Edit", "Copy");
        waitFor("display copied", () -> dta.getText().equals(
                Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor)));

        focus(jta);
        assertEquals(Arrays.asList(true, true, true, true, true), editEnabled(ws));
        choose(ws, "Edit", "Select All");
        waitFor("all selected", () -> "abc def".equals(jta.getSelectedText()));
        // Characters 4 to 7 of "abc def" are "def".
        edt(() -> jta.select(4, 7));
        choose(ws, "Edit", "Cut");
        waitFor("def cut", () -> jta.getText().equals("abc "));
        edt(() -> jta.setCaretPosition(0));
        choose(ws, "Edit", "Paste");
        // Pasting at caret 0 puts "def" in front, giving "defabc ".
        waitFor("def pasted", () -> jta.getText().equals("defabc "));

        focus(variables(ws));
        // With the variables component focused, no Edit item is enabled.
        assertEquals(Arrays.asList(false, false, false, false, false), editEnabled(ws));
    }

    @Test
    public void undoAndRedoFollowTheEdit() {
        final JFrame ws = open();
        final JTextArea jta = codePane(ws);
        edt(() -> jta.insert("abc", 0));
        rightClick(jta);
        // The popup's undo label names the kind of edit.
        assertEquals("Undo addition", edt(() -> popupItem("Undo addition").getText()));
        click(popupItem("Undo addition"));
        waitFor("undone", () -> jta.getText().isEmpty());
        rightClick(jta);
        // With nothing left to undo, the item is labelled just "Undo" and is disabled.
        assertFalse(edt(() -> popupItem("Undo").isEnabled()));
        click(popupItem("Redo addition"));
        waitFor("redone", () -> jta.getText().equals("abc"));

        key(jta, KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK);
        waitFor("undone by Ctrl+Z", () -> jta.getText().isEmpty());
        key(jta, KeyEvent.VK_Y, InputEvent.CTRL_DOWN_MASK);
        waitFor("redone by Ctrl+Y", () -> jta.getText().equals("abc"));

        edt(() -> jta.append("d"));
        focus(displayPane(ws));
        // The undo history survives focus leaving the code pane and coming back, so Ctrl+Z removes
        // the appended "d".
        focus(jta);
        assertTrue(edt(() -> menuItem(ws, "Edit", "Undo").isEnabled()));
        key(jta, KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK);
        assertEquals("abc", text(jta));
    }

    @Test
    public void printlnGoesInAtTheCaretAndPopupsOpenOnBothPanes() {
        final JFrame ws = open();
        final JTextArea jta = codePane(ws);
        edt(() -> {
            jta.setText("int a;\n");
            // Caret 7 is the end of "int a;\n".
            jta.setCaretPosition(7);
        });
        choose(ws, "Edit", "System.out.println(...);");
        waitFor("println", () -> jta.getText().equals("int a;\nSystem.out.println();\n"));
        // The inserted text is "System.out.println();\n", and the caret ends at 7 + 19 = 26,
        // inside the parentheses.
        assertEquals(Integer.valueOf(26), edt(() -> jta.getCaretPosition()));

        // Shift+F10 opens the code pane's popup, which holds Execute Selected.
        key(jta, KeyEvent.VK_F10, InputEvent.SHIFT_DOWN_MASK);
        popupItem("Execute Selected");
        final JTextArea dta = displayPane(ws);
        rightClick(dta);
        // The display pane's popup has exactly two items, Copy and Select All.
        assertEquals(2, edt(() -> ((JComponent) popupItem("Copy").getParent()).getComponentCount()).intValue());
        key(dta, KeyEvent.VK_F10, InputEvent.SHIFT_DOWN_MASK);
        popupItem("Select All");
    }

    @Test
    public void clearPanesOfferingToSaveAChangedCodePane() {
        final JFrame ws = open();
        run(ws, "int a = 1;");
        choose(ws, "Action", "Clear Display Pane");
        waitFor("an empty display", () -> displayPane(ws).getText().isEmpty());

        markChanged(ws);
        choose(ws, "Action", "Clear Code Pane");
        // A changed code pane prompts before clearing, and Cancel keeps its text.
        assertEquals("Save code pane before clearing?", answer("Warning : Save Code Pane?", "Cancel"));
        assertFalse(text(codePane(ws)).isEmpty());
        choose(ws, "Action", "Clear Code Pane");
        answer("Warning : Save Code Pane?", "Yes");
        answer("Save all OUWorkspace?", "All");
        // The folder "missing" does not exist, so the save fails, and the pane is not cleared.
        pick(new File(folder, "missing/kept.txt"));
        assertEquals("kept.txt could not be saved", answer("Error: file not saved", "OK"));
        assertFalse(text(codePane(ws)).isEmpty());
        choose(ws, "Action", "Clear Code Pane");
        // No clears the pane without saving.
        answer("Warning : Save Code Pane?", "No");
        waitFor("an empty code pane", () -> codePane(ws).getText().isEmpty());
    }

    @Test
    public void resetAsksThenClearsVariablesInterpreterAndDisplay() throws Exception {
        home();
        final JFrame ws = open();
        run(ws, "int a = 1;");
        choose(ws, "Action", "Reset OUWorkspace");
        // Cancel leaves the variable a in place.
        assertEquals("Clear code pane on resetting OUWorkspace?", answer("Warning : Reset OUWorkspace?", "Cancel"));
        assertEquals(Arrays.asList("a"), variableNames(ws));

        choose(ws, "Action", "Reset OUWorkspace");
        // No resets the variables, the display and the interpreter, but keeps the code pane.
        answer("Warning : Reset OUWorkspace?", "No");
        waitFor("no variables", () -> variableNames(ws).isEmpty());
        waitFor("an empty display", () -> displayPane(ws).getText().isEmpty());
        assertFalse(text(codePane(ws)).isEmpty());
        execute(ws, "System.out.println(\"after\");");
        waitFor("after", () -> displayPane(ws).getText().contains("after"));
        assertEquals("after\n", text(displayPane(ws)));
        settle(ws);
        // The reset interpreter no longer knows a.
        fails(ws, "a + 1;", "Semantic error: illegal use of undefined variable");

        choose(ws, "Action", "Reset OUWorkspace");
        answer("Warning : Reset OUWorkspace?", "Yes");
        // Yes asks for one more confirmation, after which the code pane is cleared too.
        assertEquals("Confirm resetting OUWorkspace?", answer("Warning : Reset OUWorkspace?", "OK"));
        waitFor("an empty code pane", () -> codePane(ws).getText().isEmpty());

        choose(ws, "Action", "Reset OUWorkspace");
        // With the code pane already empty, the prompt asks instead about resetting the entire
        // workspace.
        assertEquals("Reset entire OUWorkspace?", answer("Warning : Reset OUWorkspace?", "OK"));
    }

    @Test
    public void restoreReloadsTheBackupOfTheLastExecution() throws Exception {
        final JFrame ws = open();
        choose(ws, "Action", "Restore Code Pane");
        // Before anything has run there is no backup to restore.
        assertEquals("No details of previous session available", answer("Error: no previous session", "OK"));

        run(ws, "int a = 1;");
        final File backup = new File(folder, "backup.txt");
        assertTrue(read(backup).startsWith("int a = 1;"));
        // The backup is written without owner write permission.
        assertFalse(Files.getPosixFilePermissions(backup.toPath()).contains(PosixFilePermission.OWNER_WRITE));
        edt(() -> codePane(ws).setText(""));
        choose(ws, "Action", "Restore Code Pane");
        waitFor("the backup", () -> codePane(ws).getText().startsWith("int a = 1;"));
    }

    /**
     * The loop never ends on its own, so a timeout bounds the test if stopping it fails.
     */
    @Test(timeout = 120000)
    public void f12StopsALoopThatPrints() {
        final JFrame ws = open();
        execute(ws, "int n = 0; while (true) { System.out.println(n++); }");
        // Waiting for "100" shows the loop is running before F12 is pressed.
        waitFor("the loop's output", () -> displayPane(ws).getText().contains("100\n"));
        key(codePane(ws), KeyEvent.VK_F12, 0);
        assertEquals("Resetting OUWorkspace.", answer("Warning: Resetting OUWorkspace.", "OK"));
        assertEquals("The OUWorkspace has been successfully reset.", answer("OUWorkspace Reset", "OK"));
        assertTrue(variableNames(ws).isEmpty());
        run(ws, "System.out.println(\"after\");");
        // After the reset, the workspace runs new code normally.
        assertTrue(text(displayPane(ws)).contains("after\n"));
    }

    @Test(timeout = 120000)
    public void executingWhileALoopRunsOffersToStopIt() throws Exception {
        home();
        final JFrame ws = open();
        execute(ws, "int n = 0; while (true) { n++; int m = n; }");
        // This loop prints nothing, so a short pause lets it get going before Execute Selected
        // finds the workspace busy.
        pause(300);
        choose(ws, "Action", "Execute Selected");
        answer("OUWorkspace is busy", "Yes");
        answer("OUWorkspace Reset", "OK");
        // Yes stops the loop and resets the workspace, after which new code, autoboxing included,
        // runs again.
        run(ws, "int k = 5; Integer j = k; System.out.println(\"after\" + j);");
        assertTrue(text(displayPane(ws)).startsWith("after5\n"));
    }

    private static String read(final File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()));
    }

    /**
     * Makes the file read-only, also for root, who may write to files without write permission.
     */
    private static void readOnly(final File f, final boolean on) throws Exception {
        // setWritable alone may leave root able to write.
        f.setWritable(!on);
        // The flag did not take effect: either the file is still writable after turning on, or
        // still unwritable after turning off, so chattr sets or clears the immutable attribute.
        if (on == f.canWrite()) {
            new ProcessBuilder("chattr", on ? "+i" : "-i", f.getPath()).inheritIO().start().waitFor();
        }
        // Fails unless the file's writability now matches the request.
        assertEquals(!on, f.canWrite());
    }

    private static void focus(final JComponent c) {
        // requestFocus works asynchronously, so the helper waits until the component owns the
        // focus.
        edt(() -> c.requestFocus());
        waitFor("focus on " + c.getClass().getSimpleName(), () -> c.isFocusOwner());
    }

    /**
     * Whether Select All, Cut, Copy, Paste and Undo are enabled in the Edit menu.
     */
    private static List<Boolean> editEnabled(final JFrame ws) {
        final List<Boolean> enabled = new ArrayList<>();
        // The order of these items fixes the order of the booleans the tests compare against.
        for (String item : new String[] { "Select All", "Cut", "Copy", "Paste", "Undo" }) {
            final JMenuItem i = menuItem(ws, "Edit", item);
            // Each item's state is read on the event thread.
            enabled.add(edt(() -> i.isEnabled()));
        }
        return enabled;
    }
}
