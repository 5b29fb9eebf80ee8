package workspace;

/**
 * Test helper, run in a JVM of its own: presses the button of the dialog a main method shows, then
 * runs that main method, which ends the JVM. Arguments: the class, the dialog's title, the button.
 */
public class MainRunner {

    public static void main(final String[] args) throws Exception {
        // The target's main blocks on its dialog, so the answering thread must be started first.
        new Thread(() -> Gui.answer(args[1], args[2])).start();
        Class.forName(args[0]).getMethod("main", String[].class).invoke(null, (Object) new String[0]);
    }
}
