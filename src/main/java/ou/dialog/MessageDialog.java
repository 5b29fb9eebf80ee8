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
 * A Message dialog based on swing with the following specifications:
 * <ul>
 * <li>allows up to two strings of text to be displayed</li>
 * <li>puts the strings in non editable text areas</li>
 * <li>has an icon next to the text (error, warning and information)</li>
 * <li>has an OK button so that the text can be read correctly (auto closing
 * means you don't always have time to read the dialog)</li>
 * <li>positions the dialog relative to the parent window when it is known</li>
 * </ul>
 */
public class MessageDialog extends JDialog {

    // member vars
    private static MessageDialog dialog;
    public static final int OK_SELECTED = 1;
    /**
     * Every path sets OK, so the value carries no choice; the dialog only acknowledges the
     * message.
     */
    private static int value = OK_SELECTED;
    public static final int ERROR = 0;
    public static final int WARNING = 2;
    public static final int INFORMATION = 1;
    /**
     * Shared by all instances; a type set for one dialog remains until the next display call
     * changes it.
     */
    private static int messageType;

    /* ............................... Display ................................... */
    /**
     * The display method so that we can use the dialog outside of OU classes.
     *
     * @param messageType An integer giving the type of displayed message.
     * @param title The message title.
     * @param message A string giving the message.
     */
    public static void display(int messageType, String title, String message) {

        // depending on the message type display the message differently
        MessageDialog.messageType = messageType;
        // messageType is static and must be set before the constructor, because init reads it to
        // pick the icon.
        dialog = new MessageDialog(title, message, null);
    }

    /**
     * Displays an information message dialog with a string message.
     */
    public static void display(String title, String message) {

        // display an information dialog
        messageType = INFORMATION;
        // The one-string forms pass null as the second message, so init shows only one text area.
        dialog = new MessageDialog(title, message, null);
    }

    /**
     * Displays an information message dialog with an integer message.
     */
    public static void display(String title, int message) {

        // display a message with an integer
        messageType = INFORMATION;
        // The number is shown as its decimal text, for example 42 becomes "42".
        dialog = new MessageDialog(title, Integer.toString(message), null);
    }

    /**
     * Displays an information message dialog with two strings.
     */
    public static void display(String title, String message, String message2) {

        // by default display an information message
        display(INFORMATION, title, message, message2);
    }

    /**
     * Displays the dialog box with a given type and two strings.
     */
    public static void display(int messageType, String title, String message, String message2) {

        MessageDialog.messageType = messageType;
        dialog = new MessageDialog(title, message, message2);
    }

    /**
     * Displays the dialog box with a given type, a string and an int.
     */
    public static void display(int messageType, String title, String message, int message2) {
        // The int, float, char and boolean forms all convert their value to text and go through
        // the four-argument display, for example 2.5f becomes "2.5".
        display(messageType, title, message, Integer.toString(message2));
    }

    /**
     * Displays the dialog box with a given type, a string and a float.
     */
    public static void display(int messageType, String title, String message, float message2) {
        display(messageType, title, message, Float.toString(message2));
    }

    /**
     * Displays the dialog box with a given type, a string and a char.
     */
    public static void display(int messageType, String title, String message, char message2) {
        display(messageType, title, message, Character.toString(message2));
    }

    /**
     * Displays the dialog box with a given type, a string and a Boolean.
     */
    public static void display(int messageType, String title, String message, boolean message2) {
        display(messageType, title, message, Boolean.toString(message2));
    }

    /**
     * Create a message dialog box, given the title and the messages to be
     * displayed. Up to two lines can be displayed with the MessageDialog.
     */
    public MessageDialog(String title, String message, String message2) {
        super();
        setTitle(title);
        setModal(true);
        setResizable(false);

        // initialise the dialog; always displays on top
        setAlwaysOnTop(true);
        init(message, message2);
        setAlwaysOnTop(true);
        // The modal dialog blocks here until OK or the close box disposes it; always-on-top is
        // then cleared.
        setVisible(true);
        setAlwaysOnTop(false);

    }

    /**
     * Initialises the dialog.
     *
     * @param message The first message to be displayed.
     * @param message2 The second message to be displayed - null is allowed.
     */
    private void init(String message, String message2) {
        JFrame parentFrame = null;
        AccessibilityObject accessObject = null;
        final JLabel iconLabel;
        // Only ERROR, INFORMATION and WARNING pick an option pane icon; any other number gives an
        // empty label with no icon.
        switch (messageType) {
            case ERROR:
                iconLabel = new JLabel(UIManager.getIcon("OptionPane.errorIcon"));
                break;
            case INFORMATION:
                iconLabel = new JLabel(UIManager.getIcon("OptionPane.informationIcon"));
                break;
            case WARNING:
                iconLabel = new JLabel(UIManager.getIcon("OptionPane.warningIcon"));
                break;
            default:
                iconLabel = new JLabel("");
                break;
        }

        // a button to continue
        PushButton okCancelButton = new PushButton("OK");
        okCancelButton.setMnemonic('O');
        okCancelButton.setAlignmentX(Component.CENTER_ALIGNMENT);
        okCancelButton.addActionListener(new CDActionListener());

        // uses OUAccessibility interface to determine the parent frame
        if (UIManager.get("this.frame") != null) {
            parentFrame = ((JFrame) UIManager.get("this.frame"));
            // Code executed in the workspace loads its own copy of OUAccessibility, which the
            // frame does not implement; the settings are then read afresh.
            accessObject = parentFrame instanceof OUAccessibility
                    ? ((OUAccessibility) parentFrame).getAccessibilityObject() : new AccessibilityObject();
        }

        // first message
        DialogTextArea textArea;
        if (accessObject != null) {
            textArea = new DialogTextArea(message, accessObject.getScreenReader());
        } else {
            textArea = new DialogTextArea(message);
        }
        textArea.setFont(okCancelButton.getFont());
        textArea.setEditable(false);
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        textArea.setSize();
        textArea.setPreferredSize(new Dimension(textArea.getWidth(), (int) textArea.getPreferredSize().getHeight()));
        textArea.setAlignmentX(Component.CENTER_ALIGNMENT);

        // a second message
        DialogTextArea textArea2;
        // The second text area is built even when message2 is null, but it is only configured and
        // added to the panel when message2 is not null.
        if (accessObject != null) {
            textArea2 = new DialogTextArea(message2, accessObject.getScreenReader());
        } else {
            textArea2 = new DialogTextArea(message2);
        }
        if (message2 != null) {
            textArea2.setFont(okCancelButton.getFont());
            textArea2.setEditable(false);
            textArea2.setLineWrap(true);
            textArea2.setWrapStyleWord(true);
            textArea2.setSize();
            // need to take into the account the height of the first text pane
            // (so that if this is bigger we get the same size text panes)
            if (textArea.getPreferredSize().getHeight() >= textArea2.getPreferredSize().getHeight()) {
                textArea2.setPreferredSize(new Dimension(textArea2.getWidth(), (int) textArea.getPreferredSize().getHeight()));
            } else {
                textArea.setPreferredSize(new Dimension(textArea.getWidth(), (int) textArea2.getPreferredSize().getHeight()));
                textArea2.setPreferredSize(new Dimension(textArea2.getWidth(), (int) textArea2.getPreferredSize().getHeight()));
            }
            textArea2.setAlignmentX(Component.CENTER_ALIGNMENT);
        }

        // the button panel
        JPanel btnPnl = new JPanel();
        btnPnl.setLayout(new BoxLayout(btnPnl, BoxLayout.Y_AXIS));
        btnPnl.add(okCancelButton);
        btnPnl.setAlignmentX(Component.CENTER_ALIGNMENT);

        // the message panel - displays any of the messages
        JPanel msgPnl = new JPanel();
        msgPnl.setLayout(new BoxLayout(msgPnl, BoxLayout.PAGE_AXIS));
        // The first area gets the panel background before it is added so the text looks like a
        // label, not an input field.
        textArea.setBackground(msgPnl.getBackground());
        msgPnl.add(textArea);
        if (message2 != null) {
            msgPnl.add(Box.createRigidArea(new Dimension(0, 5)));
            msgPnl.add(textArea2);
            textArea2.setBackground(msgPnl.getBackground());
        }
        // The gap before the button is added whether or not there is a second message.
        msgPnl.add(Box.createRigidArea(new Dimension(0, 5)));
        msgPnl.add(btnPnl);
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

        // pack
        pack();
        // Bringing the packed dialog forward before it is positioned and shown keeps it in front
        // of the parent frame.
        toFront();

        // set the position, offset from the parent frame if possible
        if (parentFrame != null) {
            setLocationRelativeTo(parentFrame);
        } else {
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            // With no parent frame the dialog is centred on the screen; for example a 1280 by 800
            // screen and a 300 by 120 dialog give 490, 340.
            setLocation(
                    (screenSize.width - this.getSize().width) / 2,
                    (screenSize.height - this.getSize().height) / 2);
        }


    }

    /* ............................ Listeners ..................................... */
    /**
     * An action listener for the ok button.
     */
    private class CDActionListener implements ActionListener {

        public void actionPerformed(ActionEvent arg0) {
            // Disposing ends the modal block in the constructor so display returns.
            value = OK_SELECTED;
            dispose();
        }
    }

    /**
     * A class to capture the windows closing event, returns a value of ok
     * when the window is closed.
     */
    private class CDWindowAdapter extends WindowAdapter {

        @Override
        public void windowClosing(WindowEvent arg0) {
            // Closing the window is treated the same as pressing OK.
            value = OK_SELECTED;
            dispose();
        }
    }

    /**
     * Attempt to prevent the focus from moving between buttons. Not a very good
     * way of doing things as this also prevents the Alt and Tab keys working.
     */
    private class MDFocusListener implements FocusListener {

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
          display("Message","This is a message", "With another string");
          System.exit(0);
}
}
