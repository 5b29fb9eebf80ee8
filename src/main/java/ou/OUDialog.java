package ou;

import ou.dialog.MessageDialog;

/**
 * Simple dialogs for use in learners' code and by the interpreter.
 */
public class OUDialog {

    /**
     * Shows the message in a warning MessageDialog and waits until it is closed.
     */
    public static void alert(final String message) {
        // The title is always "Alert"; only the message varies between calls.
        MessageDialog.display(MessageDialog.WARNING, "Alert", message);
    }
}
