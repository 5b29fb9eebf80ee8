package ou.text;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTextArea;

/**
 * The Display Pane: a text area that the user cannot edit but in which the caret is shown and can
 * be moved, so that its text can be read, selected and copied, also with a screen reader.
 */
public class DisplayAccessibleTextArea extends JTextArea {

    public DisplayAccessibleTextArea() {
        super();
        // Typing cannot change the text, but selecting and copying still work.
        setEditable(false);
        // A text area that cannot be edited hides its caret, so it is shown whenever the area has
        // the focus.
        addFocusListener(new FocusAdapter() {
            // Only focus gain is handled; losing the focus leaves the caret as the text area sets
            // it.
            public void focusGained(final FocusEvent e) {
                getCaret().setVisible(true);
            }
        });
    }
}
