package ou.text;

import java.awt.FontMetrics;
import java.awt.Insets;

import javax.swing.JTextArea;

/**
 * The text area that holds a dialog's message. With screen reader support it takes the focus, so
 * that a screen reader reads the message; otherwise it takes none and the focus goes to the
 * dialog's buttons.
 */
public class DialogTextArea extends JTextArea {

    /**
     * The widest a message may be before its words wrap onto further lines.
     */
    private static final int MAX_WIDTH = 400;

    public DialogTextArea(final String text) {
        this(text, false);
    }

    public DialogTextArea(final String text, final boolean screenReader) {
        super(text);
        // Without screen reader support the area cannot take the focus, so keyboard focus moves on
        // to the buttons.
        setFocusable(screenReader);
    }

    /**
     * Sizes the area to its text in its current font: as wide as its longest line, up to
     * MAX_WIDTH, and as high as the text needs once it wraps at that width.
     */
    public void setSize() {
        final FontMetrics fm = getFontMetrics(getFont());
        int width = 0;
        // Each line is measured separately because the widest sets the width; empty text still
        // gives one line of width 0.
        for (String line : getText().split("\n")) {
            width = Math.max(width, fm.stringWidth(line));
        }
        final Insets insets = getInsets();
        // A longest line of 520 pixels gives 400 plus the insets; one of 120 pixels gives 121 plus
        // the insets.
        width = Math.min(width + 1, MAX_WIDTH) + insets.left + insets.right;
        // A wrapped area works out its preferred height from its current width.
        setSize(width, Short.MAX_VALUE);
        setSize(width, getPreferredSize().height);
    }
}
