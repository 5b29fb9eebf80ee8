package ou.pushbutton;

import javax.swing.JButton;

/**
 * The button used by the dialogs and the Inspector.
 */
public class PushButton extends JButton {

    /**
     * Only sets the label; everything else is plain JButton behaviour.
     */
    public PushButton(final String text) {
        super(text);
    }
}
