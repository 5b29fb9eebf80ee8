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
 * A yes/no/cancel dialog based on swing with the following points addressed:
 * <ul>
 * <li>changes the font to the same as buttons</li>
 * <li>makes the text area non editable; wraps with words; sizes the text area
 * to contain the text of the message</li>
 * <li>getting the main frame from the OUAccessibility class</li>
 * <li>the titles of the first two buttons can be given, their first characters
 * are used as mnemonics</li>
 * </ul>
 * The selection is returned as an integer not the button title.
 */
public class YesNoCancelDialog extends JDialog {

    // member vars
    private static YesNoCancelDialog dialog;
    public static final int YES_SELECTED = 1;
    public static final int NO_SELECTED = 2;
    public static final int CANCEL_SELECTED = 0;
    /**
     * Starts as cancel and is static, so the result is shared across dialogs and is not reset
     * between calls.
     */
    private static int value = CANCEL_SELECTED;
    private PushButton yesBtn;
    private PushButton noBtn;
    private PushButton cancelBtn;

    /**
     * Displays the dialog, returning yes, no or cancel.
     *
     * @param title The dialog title.
     * @param message The message to display in the dialog.
     */
    public static int display(String title, String message) {
        // default dialog method
        String[] msgArray = new String[]{"Yes", "No"};
        // Display returns after the modal constructor has finished, so value holds the choice; the
        // default titles give mnemonics Y and N.
        dialog = new YesNoCancelDialog(title, message, msgArray);
        return value;
    }

    /**
     * Display the confirmation dialog box. Gives the dialog title as the first
     * value; the message as the second value and the titles of the yes and no
     * buttons as the first two values in the array.
     */
    public static int display(String title, String message, String[] msgButtons) {
        dialog = new YesNoCancelDialog(title, message, msgButtons);
        return value;
    }

    /**
     * Creates a YesNoCancelDialog box displaying yes, no and Cancel buttons.
     */
    public YesNoCancelDialog(String title, String message, String[] msgButtons) {
        super();
        setTitle(title);
        setModal(true);
        final JLabel iconLabel = new JLabel(UIManager.getIcon("OptionPane.questionIcon"));
        JFrame parentFrame = null;
        AccessibilityObject accessObject = null;

        // uses OUAccessibility interface to determine the parent frame
        if (UIManager.get("this.frame") != null) {
            parentFrame = ((JFrame) UIManager.get("this.frame"));
            // Code executed in the workspace loads its own copy of OUAccessibility, which the
            // frame does not implement; the settings are then read afresh.
            accessObject = parentFrame instanceof OUAccessibility
                    ? ((OUAccessibility) parentFrame).getAccessibilityObject() : new AccessibilityObject();
        }

        // yes button
        yesBtn = new PushButton(msgButtons[0]);
        // The mnemonic is the first character of the title, so two titles starting with the same
        // letter share a mnemonic.
        yesBtn.setMnemonic(msgButtons[0].charAt(0));
        yesBtn.addActionListener(new CDActionListener());

        // no button
        noBtn = new PushButton(msgButtons[1]);
        noBtn.setMnemonic(msgButtons[1].charAt(0));
        noBtn.addActionListener(new CDActionListener());

        // cancel
        cancelBtn = new PushButton("Cancel");
        // The cancel button has a fixed title and mnemonic, whatever titles are given for the
        // other two.
        cancelBtn.setMnemonic('C');
        cancelBtn.addActionListener(new CDActionListener());

        // the message as a non editable text area
        DialogTextArea textArea;
        if (accessObject != null) {
            textArea = new DialogTextArea(message, accessObject.getScreenReader());
        } else {
            textArea = new DialogTextArea(message);
        }
        textArea.setFont(yesBtn.getFont());
        textArea.setEditable(false);
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        textArea.setSize();
        // Keeps the width from setSize and only the computed height, so the wrapped text fits.
        textArea.setPreferredSize(new Dimension(textArea.getWidth(), (int) textArea.getPreferredSize().getHeight()));
        textArea.setAlignmentX(Component.CENTER_ALIGNMENT);

        // add the buttons
        JPanel btnPnl = new JPanel();
        btnPnl.setLayout(new BoxLayout(btnPnl, BoxLayout.X_AXIS));
        btnPnl.add(yesBtn);
        btnPnl.add(Box.createRigidArea(new Dimension(15, 0)));
        btnPnl.add(noBtn);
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

        // handle one of the window events and add the window listener
        addWindowListener(new CDWindowAdapter());

        // add the panel
        getContentPane().add(qPnl, null);

        // pack and non-resizable
        pack();
        // Made non-resizable after pack, so the packed size is the final size.
        setResizable(false);

        // set the position, offset from the parent frame if possible
        if (parentFrame != null) {
            setLocationRelativeTo(parentFrame);
        } else {
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            // With no parent frame the dialog is centred on the screen; for example a 1920 by 1080
            // screen and a 500 by 140 dialog give 710, 470.
            setLocation(
                    (screenSize.width - this.getSize().width) / 2,
                    (screenSize.height - this.getSize().height) / 2);
        }

        // the dialog is on top while it is shown
        setAlwaysOnTop(true);
        // Modal, so this blocks until a button or the close box disposes the dialog.
        setVisible(true);
        setAlwaysOnTop(false);
    }

    /* ............................ Listeners ..................................... */
    /**
     * An action listener for the yes/no/cancel buttons.
     */
    private class CDActionListener implements ActionListener {

        public void actionPerformed(ActionEvent arg0) {
            // Buttons are matched by identity rather than title, so custom titles do not change
            // the result; anything other than yes or no counts as cancel.
            if (arg0.getSource().equals(yesBtn)) {
                value = YES_SELECTED;
            } else if (arg0.getSource().equals(noBtn)) {
                value = NO_SELECTED;
            } else {
                value = CANCEL_SELECTED;
            }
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
            // Closing the window returns cancel, the same as the cancel button.
            value = CANCEL_SELECTED;
            dispose();
        }
    }

    /**
     * Attempt to prevent the focus from moving between buttons. Not a very good
     * way of doing things as this also prevents the Alt and Tab keys working.
     */
    private class YNCDFocusListener implements FocusListener {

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
        int reply = display("Question?", "Does this work, but how well"
                + " does it work?", new String[]{"All", "Selected"});

        System.out.println(reply);
        System.exit(0);
    }
}
