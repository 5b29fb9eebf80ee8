package ou.dialog;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

import ou.accessibility.AccessibilityObject;
import ou.accessibility.OUAccessibility;
import ou.pushbutton.PushButton;
import ou.text.DialogTextArea;

/**
 * A confirmation dialog based on swing with the following points addressed:
 * <ul>
 * <li>changes the font to the same as buttons</li>
 * <li>makes the text area non editable; wraps with words; sizes the text area
 * to contain the text of the message</li>
 * <li>getting the main frame from the OUAccessibility class</li>
 * </ul>
 * This dialog box is for ok/cancel and Yes/No values.
 */
public class ConfirmDialog extends JDialog {

    // member vars
    private static ConfirmDialog dialog;
    public static final int OK_SELECTED = 1;
    public static final int CANCEL_SELECTED = 0;
    /**
     * Starts as cancel so a dialog closed before any button is pressed reads as false; it is never
     * reset, so each display relies on a listener setting it again.
     */
    private static int value = CANCEL_SELECTED;

    /**
     * Displays the dialog, returning yes or ok (true) or no or cancel (false).
     *
     * @param title The dialog title.
     * @param message The message to display in the dialog.
     */
    public static boolean display(String title, String message) {
        // The constructor blocks until the dialog is hidden because it is modal, so value already
        // holds the user's choice when this line reads it. Value is static and shared, so two
        // dialogs open at once would overwrite each other's result.
        dialog = new ConfirmDialog(title, message, true);
        return (value == OK_SELECTED);
    }

    /**
     * Displays the dialog, returning yes or ok (true), or no or cancel (false).
     *
     * @param title The dialog title.
     * @param message The message to display in the dialog.
     * @param okCancel Displays ok and cancel when true displays yes and and no
     * when false.
     */
    public static boolean display(String title, String message,
            boolean okCancel) {
        // Same blocking order as the two-argument form: the constructor returns only after a
        // button or the close box has set value.
        dialog = new ConfirmDialog(title, message, okCancel);
        return (value == OK_SELECTED);
    }

    /**
     * Creates a ConfirmDialog box displaying OK and Cancel buttons, or Yes and
     * No buttons when okCancel is false.
     */
    public ConfirmDialog(String title, String message, boolean okCancel) {
        super();
        setTitle(title);
        setModal(true);
        final JLabel iconLabel = new JLabel(UIManager.getIcon("OptionPane.questionIcon"));
        JFrame parentFrame = null;
        AccessibilityObject accessObject = null;
        String buttonTitle;

        // uses OUAccessibility interface to determine the parent frame
        if (UIManager.get("this.frame") != null) {
            parentFrame = ((JFrame) UIManager.get("this.frame"));
            // Code executed in the workspace loads its own copy of OUAccessibility, which the
            // frame does not implement; the settings are then read afresh.
            accessObject = parentFrame instanceof OUAccessibility
                    ? ((OUAccessibility) parentFrame).getAccessibilityObject() : new AccessibilityObject();
        }

        // the buttons
        PushButton okCancelButton;
        if (okCancel) {
            buttonTitle = "OK";
            okCancelButton = new PushButton(buttonTitle);
            okCancelButton.setMnemonic('O');
        } else {
            buttonTitle = "Yes";
            okCancelButton = new PushButton(buttonTitle);
            okCancelButton.setMnemonic('Y');
        }
        // The listener checks this name rather than the title, so the button counts as OK whether
        // it reads "OK" or "Yes".
        okCancelButton.setName("okBtn");
        okCancelButton.addActionListener(new CDActionListener());

        PushButton cancelBtn;
        if (okCancel) {
            buttonTitle = "Cancel";
            cancelBtn = new PushButton(buttonTitle);
            cancelBtn.setMnemonic('C');
        } else {
            buttonTitle = "No";
            cancelBtn = new PushButton(buttonTitle);
            cancelBtn.setMnemonic('N');
        }
        cancelBtn.setName("cancelBtn");
        cancelBtn.addActionListener(new CDActionListener());

        // the message as a non editable text area
        DialogTextArea textArea;
        if (accessObject != null) {
            textArea = new DialogTextArea(message, accessObject.getScreenReader());
        } else {
            textArea = new DialogTextArea(message);
        }
        // The message uses the button font so the text and buttons match; this must run before
        // setSize, which measures the text.
        textArea.setFont(okCancelButton.getFont());
        textArea.setEditable(false);
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        textArea.setSize();
        // Keeps the width from setSize and takes only the height from the computed preferred size,
        // so the wrapped text fits without the layout widening it.
        textArea.setPreferredSize(new Dimension(textArea.getWidth(), (int) textArea.getPreferredSize().getHeight()));
        textArea.setAlignmentX(Component.CENTER_ALIGNMENT);

        // add the buttons
        JPanel btnPnl = new JPanel();
        btnPnl.setLayout(new BoxLayout(btnPnl, BoxLayout.X_AXIS));
        btnPnl.add(okCancelButton);
        btnPnl.add(Box.createRigidArea(new Dimension(15, 0)));
        btnPnl.add(cancelBtn);

        // the message panel
        JPanel msgPnl = new JPanel();
        msgPnl.setLayout(new BoxLayout(msgPnl, BoxLayout.PAGE_AXIS));
        msgPnl.add(textArea);
        msgPnl.add(Box.createRigidArea(new Dimension(0, 5)));
        msgPnl.add(btnPnl);
        // set the background of the text area to be the same as the panel
        textArea.setBackground(msgPnl.getBackground());
        msgPnl.setAlignmentY(Component.TOP_ALIGNMENT);

        // pane for the icon
        JPanel iconPnl = new JPanel();
        iconPnl.setLayout(new BoxLayout(iconPnl, BoxLayout.Y_AXIS));
        iconLabel.setAlignmentY(Component.TOP_ALIGNMENT);
        iconPnl.add(iconLabel);
        iconPnl.setAlignmentY(Component.TOP_ALIGNMENT);

        // encompassing pnl
        JPanel qPnl = new JPanel();
        qPnl.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        qPnl.setLayout(new BoxLayout(qPnl, BoxLayout.X_AXIS));
        qPnl.add(iconPnl);
        qPnl.add(Box.createRigidArea(new Dimension(5, 0)));
        qPnl.add(msgPnl);

        // add the title (already done), non-resizable, handle one of the
        // window events and add the window listener
        setResizable(false);
        addWindowListener(new CDWindowAdapter());

        // add the panel
        getContentPane().add(qPnl, null);

        // pack
        pack();

        // set the position, offset from the parent frame if possible
        if (parentFrame != null) {
            setLocationRelativeTo(parentFrame);
        } else {
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            // With no parent frame the dialog is centred on the screen; for example a 1920 by 1080
            // screen and a 400 by 150 dialog give a position of 760, 465.
            setLocation(
                    (screenSize.width - this.getSize().width) / 2,
                    (screenSize.height - this.getSize().height) / 2);
        }

        // set and unset the always on top status
        if (parentFrame != null) {
            if (parentFrame.isAlwaysOnTop()) {
                setAlwaysOnTop(true);
            }
        }
        // Setting always-on-top brings the dialog in front of other windows; setVisible blocks
        // here until it is hidden, and the flag is cleared only after that.
        setAlwaysOnTop(true);
        setVisible(true);
        setAlwaysOnTop(false);
    }

    /* ............................ Listeners ..................................... */
    /**
     * An action listener for the ok/cancel buttons.
     */
    private class CDActionListener implements ActionListener {

        public void actionPerformed(ActionEvent arg0) {
            // compares the button name rather than its title
            if (((JButton) arg0.getSource()).getName().compareTo("okBtn") == 0) {
                value = OK_SELECTED;
            } else {
                value = CANCEL_SELECTED;
            }
            // Disposing ends the modal block in the constructor, letting display read value, and
            // releases the dialog's window.
            dispose();
        }
    }

    /**
     * A class to capture the windows closing event, returns a value of cancel
     * when the window is closed.
     */
    private class CDWindowAdapter extends WindowAdapter {

        @Override
        public void windowClosing(WindowEvent arg0) {
            // Closing the window counts as cancel; dispose also ends the modal block.
            value = CANCEL_SELECTED;
            dispose();
        }
    }

    /**
     * Attempt to prevent the focus from moving between buttons. Not a very good
     * way of doing things as this also prevents the Alt and Tab keys working.
     */
    private class YNCDFocusListener implements FocusListener {

        /**
         * Moving focus on as soon as it arrives stops any component using this listener from
         * keeping focus.
         */
        public void focusGained(FocusEvent arg0) {
            ((Component) arg0.getSource()).transferFocus();
        }

        public void focusLost(FocusEvent arg0) {
        }
    }

    /**
     * A main method to test.
     */
    public static void main(String[] args) {
        boolean reply = display("Question?", "Does this work, but how well"
                + " does it work? \nDoes this work, but how well does it work?", true);

        System.out.println(reply);
        System.exit(0);
    }
}
