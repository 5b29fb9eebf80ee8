package ou.util;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;

import javax.swing.JFrame;
import javax.swing.UIManager;

/**
 * Settings of the environment the course's windows run in.
 */
public class M255Environment {

    /**
     * Returns true unless another displayable frame of the given frame's class is open.
     */
    public static boolean oneInstanceInBlueJ(final JFrame frame) {
        for (Frame f : Frame.getFrames()) {
            // Disposed frames remain in getFrames but are no longer displayable, so they do not
            // count as open.
            if (f != frame && f.getClass() == frame.getClass() && f.isDisplayable()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Uses the system look and feel; the current one stays if it cannot be set.
     */
    public static void setLookAndFeel() {
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception ex) {
            // Any failure, including an unsupported look and feel, is only printed.
            System.out.println(ex.getMessage());
        }
    }

    /**
     * Centres the frame on the screen.
     */
    public static void setLocation(final JFrame frame) {
        final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // The frame's size must be set first; a frame wider than the screen gets a negative
        // offset, for example 1200 on 1024 gives -88.
        frame.setLocation(
                (screenSize.width - frame.getSize().width) / 2,
                (screenSize.height - frame.getSize().height) / 2);
    }
}
