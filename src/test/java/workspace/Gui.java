package workspace;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.tools.ToolProvider;

import org.junit.After;
import org.junit.Before;

import ou.bsh.OUWorkspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Test helper: drives the workspace's own Swing components and answers its modal dialogs from
 * another thread, as a user would.
 */
public abstract class Gui {

    /**
     * Kept when the class loads, before any execution redirects the streams, so closeWindows can
     * put them back.
     */
    private static final PrintStream OUT = System.out;
    private static final PrintStream ERR = System.err;
    private static final String HOME = System.getProperty("user.home");

    protected File folder;

    @Before
    public void makeFolder() throws Exception {
        // A new folder for every test, so saved files and compiled classes do not carry over.
        folder = Files.createTempDirectory("project").toFile();
    }

    /**
     * Executed code takes over System.out; it is given back, with user.home, and every window closed.
     */
    @After
    public void closeWindows() throws Exception {
        System.setOut(OUT);
        System.setErr(ERR);
        System.setProperty("user.home", HOME);
        // Disposing is done on the Swing thread, after the streams are back.
        edt(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
            UIManager.put("this.frame", null);
        });
    }

    /**
     * Points user.home at a new, empty folder.
     */
    public static File home() throws Exception {
        final File home = Files.createTempDirectory("home").toFile();
        // This changes user.home for the whole JVM until closeWindows restores it.
        System.setProperty("user.home", home.getPath());
        return home;
    }

    /**
     * Writes the text to the file, making its folders.
     */
    public static File write(final File f, final String text) throws Exception {
        // The file must have a parent folder, or this throws.
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes());
        return f;
    }

    /**
     * Compiles the sources into the folder, against the test's class path.
     */
    public static void compile(final File out, final File... sources) {
        // The test's class path is passed so the compiled sources can use the project's classes.
        final List<String> args = new ArrayList<>(List.of("-cp", System.getProperty("java.class.path"), "-d", out.getPath()));
        for (File f : sources) {
            args.add(f.getPath());
        }
        // 0 means the compile succeeded; diagnostics go to System.err. getSystemJavaCompiler gives
        // null when the JVM has no compiler.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, args.toArray(new String[0])));
    }

    protected OUWorkspace open() {
        return new OUWorkspace(folder, folder.getName(), true);
    }

    /**
     * Runs the call on the Swing thread and returns its result; fails if the Swing thread doesn't
     * get to it, for instance because the workspace froze.
     */
    public static <T> T edt(final Callable<T> c) {
        try {
            // Already on the Swing thread, the call runs directly: queuing it and then waiting
            // would deadlock.
            if (SwingUtilities.isEventDispatchThread()) {
                return c.call();
            }
            final FutureTask<T> task = new FutureTask<>(c);
            SwingUtilities.invokeLater(task);
            return task.get(20, TimeUnit.SECONDS);
        } catch (ExecutionException ex) {
            // Unwrapped so the test reports the call's own exception.
            throw new RuntimeException(ex.getCause());
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    public static void edt(final Runnable r) {
        edt(() -> {
            r.run();
            return null;
        });
    }

    public static void waitFor(final String what, final Callable<Boolean> condition) {
        // 20-second deadline, with the condition checked on the Swing thread every 50 ms.
        final long end = System.currentTimeMillis() + 20000;
        while (!edt(condition)) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            pause(50);
        }
    }

    public static void pause(final long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException ex) {
            throw new RuntimeException(ex);
        }
    }

    public static <T extends Component> List<T> all(final Container root, final Class<T> type,
            final Predicate<T> test) {
        final List<T> found = new ArrayList<>();
        // A JMenu holds its items in its popup, so getComponents would find none of them.
        for (Component c : root instanceof JMenu ? ((JMenu) root).getMenuComponents() : root.getComponents()) {
            // The search goes depth first, a container before its children, so find returns the
            // first match in that order.
            if (type.isInstance(c) && test.test(type.cast(c))) {
                found.add(type.cast(c));
            }
            if (c instanceof Container) {
                found.addAll(all((Container) c, type, test));
            }
        }
        return found;
    }

    public static <T extends Component> T find(final Container root, final Class<T> type,
            final Predicate<T> test) {
        final List<T> found = edt(() -> all(root, type, test));
        assertTrue("no such " + type.getSimpleName() + " in " + root, found.size() > 0);
        return found.get(0);
    }

    public static JTextArea codePane(final JFrame ws) {
        return pane(ws, "Code Pane");
    }

    public static JTextArea displayPane(final JFrame ws) {
        return pane(ws, "Display Pane");
    }

    private static JTextArea pane(final JFrame ws, final String name) {
        // The panes are told apart by accessible name, as both are JTextAreas.
        return find(ws, JTextArea.class, t -> name.equals(t.getAccessibleContext().getAccessibleName()));
    }

    public static JList variables(final JFrame ws) {
        // The first JList in the frame is taken to be the Variables list.
        return find(ws, JList.class, l -> true);
    }

    public static List<String> variableNames(final JFrame ws) {
        return edt(() -> {
            final List<String> names = new ArrayList<>();
            final JList list = variables(ws);
            for (int i = 0; i < list.getModel().getSize(); i++) {
                names.add((String) list.getModel().getElementAt(i));
            }
            return names;
        });
    }

    public static String text(final JTextArea area) {
        return edt(() -> area.getText());
    }

    public static JMenuItem menuItem(final JFrame frame, final String menu, final String item) {
        final JMenuBar bar = edt(() -> frame.getJMenuBar());
        final JMenu m = find(bar, JMenu.class, x -> menu.equals(x.getText()));
        return find(m, JMenuItem.class, x -> item.equals(x.getText()));
    }

    /**
     * Clicks later on the Swing thread, so that a modal dialog the click opens doesn't block the
     * test.
     */
    public static void click(final AbstractButton button) {
        // doClick runs the action before returning, so calling it here would block on a modal
        // dialog.
        SwingUtilities.invokeLater(() -> button.doClick());
    }

    public static void choose(final JFrame frame, final String menu, final String item) {
        click(menuItem(frame, menu, item));
    }

    /**
     * Puts the code in the Code Pane and selects all of it.
     */
    public static void select(final JFrame ws, final String code) {
        final JTextArea jta = codePane(ws);
        edt(() -> {
            jta.setText(code);
            jta.selectAll();
        });
    }

    /**
     * Selects the code in the Code Pane and executes it with the Execute Selected menu item.
     */
    public static void execute(final JFrame ws, final String code) {
        select(ws, code);
        choose(ws, "Action", "Execute Selected");
    }

    /**
     * Executes the code followed by a marker expression, and waits until the marker is echoed,
     * which the workspace does once the execution is over (Show Results must be ticked).
     */
    public static void run(final JFrame ws, final String code) {
        // nanoTime makes every marker unique, so an echo from an earlier run cannot match.
        final String marker = "\"done" + System.nanoTime() + "\"";
        execute(ws, code + "\n" + marker + ";");
        waitFor(marker, () -> displayPane(ws).getText().contains(marker));
    }

    /**
     * Waits until the last execution is over: until then, Execute Selected asks whether to stop it,
     * which is answered No.
     */
    public static void settle(final JFrame ws) {
        while (true) {
            final String marker = "\"idle" + System.nanoTime() + "\"";
            execute(ws, marker + ";");
            // The busy dialog shows when an earlier execution is still running, so either outcome
            // ends the wait.
            waitFor(marker, () -> displayPane(ws).getText().contains(marker) || isShowing("OUWorkspace is busy"));
            if (!isShowing("OUWorkspace is busy")) {
                return;
            }
            // No leaves the running execution alone; the loop then tries again.
            answer("OUWorkspace is busy", "No");
        }
    }

    /**
     * Executes code that fails, and waits until the error shows and the execution is over.
     */
    public static void fails(final JFrame ws, final String code, final String error) {
        execute(ws, code);
        waitFor(error, () -> displayPane(ws).getText().contains(error));
        // Waiting for the execution to end keeps the next execute from meeting the busy dialog.
        settle(ws);
    }

    /**
     * Dispatches the input event later on the Swing thread, so that a modal dialog it opens doesn't
     * block the test.
     */
    public static void later(final Component c, final AWTEvent e) {
        SwingUtilities.invokeLater(() -> c.dispatchEvent(e));
    }

    public static void doubleClick(final Component c, final int x, final int y) {
        // A single MOUSE_CLICKED with click count 2 is sent, with no press or release events.
        later(c, new MouseEvent(c, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, x, y, 2, false,
                MouseEvent.BUTTON1));
    }

    public static void rightClick(final Component c) {
        // The event is marked as a popup trigger so the component shows its popup menu.
        later(c, new MouseEvent(c, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(),
                InputEvent.BUTTON3_DOWN_MASK, 5, 5, 1, true, MouseEvent.BUTTON3));
    }

    /**
     * Selects the variable in the Variables list and opens it with a double click, or with Enter.
     */
    public static void inspectVariable(final JFrame ws, final String name, final boolean enter) {
        final JList list = variables(ws);
        // The selection is made on the Swing thread before the key or click is queued.
        edt(() -> list.setSelectedValue(name, true));
        open(list, enter);
    }

    /**
     * Opens what is selected in the component with Enter, or with a double click.
     */
    private static void open(final Component c, final boolean enter) {
        if (enter) {
            key(c, KeyEvent.VK_ENTER, 0);
        } else {
            doubleClick(c, 5, 5);
        }
    }

    /**
     * The rows of the table an Inspector shows, each row's cells joined by "|".
     */
    public static List<String> rows(final Window inspector) {
        final JTable t = find(inspector, JTable.class, x -> true);
        return edt(() -> {
            final List<String> rows = new ArrayList<>();
            for (int r = 0; r < t.getRowCount(); r++) {
                final StringBuilder row = new StringBuilder();
                for (int c = 0; c < t.getColumnCount(); c++) {
                    // Cells are appended via toString, so a null cell shows as "null".
                    row.append(c == 0 ? "" : "|").append(t.getValueAt(r, c));
                }
                rows.add(row.toString());
            }
            return rows;
        });
    }

    /**
     * Selects the row of an Inspector's table and opens it with a double click, or with Enter.
     */
    public static void openRow(final Window inspector, final int row, final boolean enter) {
        final JTable t = find(inspector, JTable.class, x -> true);
        // The row is selected first so that Enter or the double click opens that row.
        edt(() -> t.setRowSelectionInterval(row, row));
        open(t, enter);
    }

    /**
     * Finds the item of a popup menu that is showing.
     */
    public static JMenuItem popupItem(final String text) {
        waitFor("popup item " + text, () -> shownPopupItem(text) != null);
        return edt(() -> shownPopupItem(text));
    }

    private static JMenuItem shownPopupItem(final String text) {
        for (Window w : Window.getWindows()) {
            for (JMenuItem i : all(w, JMenuItem.class, i -> i.isShowing() && text.equals(i.getText())
                    && i.getParent() instanceof JPopupMenu)) {
                return i;
            }
        }
        return null;
    }

    public static void key(final Component c, final int code, final int modifiers, final char ch) {
        final long now = System.currentTimeMillis();
        // Pressed and released are queued in order; no KEY_TYPED event is sent.
        later(c, new KeyEvent(c, KeyEvent.KEY_PRESSED, now, modifiers, code, ch));
        later(c, new KeyEvent(c, KeyEvent.KEY_RELEASED, now, modifiers, code, ch));
    }

    public static void key(final Component c, final int code, final int modifiers) {
        // CHAR_UNDEFINED is for keys that type no character.
        key(c, code, modifiers, KeyEvent.CHAR_UNDEFINED);
    }

    /**
     * A character typed in the Code Pane marks it as changed, as the user's typing does.
     */
    public static void markChanged(final JFrame ws) {
        key(codePane(ws), KeyEvent.VK_X, 0, 'x');
    }

    /**
     * Waits for the window with that title to show, and returns it.
     */
    public static Window showing(final String title) {
        waitFor("window " + title, () -> shownWindow(title) != null);
        return edt(() -> shownWindow(title));
    }

    public static boolean isShowing(final String title) {
        return edt(() -> shownWindow(title) != null);
    }

    private static Window shownWindow(final String title) {
        for (Window x : Window.getWindows()) {
            // Only dialogs and frames carry titles; other windows never match.
            if (x.isShowing() && title.equals(x instanceof Dialog ? ((Dialog) x).getTitle()
                    : x instanceof Frame ? ((Frame) x).getTitle() : null)) {
                return x;
            }
        }
        return null;
    }

    /**
     * The text of a dialog's messages.
     */
    public static String message(final Window dialog) {
        return edt(() -> {
            final StringBuilder s = new StringBuilder();
            for (JTextArea t : all(dialog, JTextArea.class, x -> true)) {
                s.append(t.getText()).append('\n');
            }
            // trim drops the newline after the last message.
            return s.toString().trim();
        });
    }

    /**
     * Waits for the dialog with that title, presses its button and returns the dialog's message.
     */
    public static String answer(final String title, final String button) {
        final Window dialog = showing(title);
        // The message is read before the click, since the dialog then closes.
        final String message = message(dialog);
        click(find(dialog, AbstractButton.class, b -> button.equals(b.getText())));
        // Waiting for it to close keeps the next showing call from finding the same dialog.
        waitFor("dialog " + title + " to close", () -> !dialog.isShowing());
        return message;
    }

    /**
     * Waits for a file chooser and picks the file in it, or cancels it when file is null.
     */
    public static void pick(final File file) {
        waitFor("a file chooser", () -> fileChooser() != null);
        final JFileChooser fc = edt(() -> fileChooser());
        // Queued on the Swing thread, so the test does not wait on whatever the choice sets off.
        SwingUtilities.invokeLater(() -> {
            if (file == null) {
                fc.cancelSelection();
            } else {
                fc.setSelectedFile(file);
                fc.approveSelection();
            }
        });
        waitFor("the file chooser to close", () -> !fc.isShowing());
    }

    private static JFileChooser fileChooser() {
        for (Window w : Window.getWindows()) {
            final List<JFileChooser> found = all(w, JFileChooser.class, x -> true);
            // Only a showing window counts; the first such window's chooser is used.
            if (w.isShowing() && !found.isEmpty()) {
                return found.get(0);
            }
        }
        return null;
    }
}
