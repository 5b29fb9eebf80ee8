/*
 * A borderless, transparent button that stands for an OUAnimatedObject and shows its tool tip text
 * in a label laid over its parent. When focus arrives from an instance of this button's own class,
 * or alwaysShown is set, the focus listener builds the label once, sizes it, places it at the
 * button's lower-right corner shifted by the offsets, and restarts a repeating timer. The timer's
 * first tick, after the shared initial delay, shows the label; the next, after the dismiss delay,
 * hides it and stops the timer. Losing focus hides the label at once.
 */
package ou.animate;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JToolTip;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.ToolTipManager;

import ou.OUAnimatedObject;

public abstract class OUAnimatedComponent extends JButton {

    protected OUAnimatedObject obj;

    /**
     * Points at this button so the inner listener classes can reach it; set in initialise.
     */
    private OUAnimatedComponent ac;
    private JLabel tooltip;
    private JToolTip jt;
    /**
     * Pixel shifts added to the tool tip label's position; both start at 0.
     */
    private int xOffset;
    private int yOffset;
    private Timer tipTimer;
    private boolean alwaysShown;

    public OUAnimatedComponent() {
        super();
        initialise();
    }

    public OUAnimatedComponent(final OUAnimatedObject obj) {
        this.obj = obj;
        initialise();
    }

    private void initialise() {
        alwaysShown = false;
        ac = this;
        addFocusListener(new MACFocusListener());
        xOffset = 0;
        yOffset = 0;
        // Fires first after the shared initial delay and then every dismiss delay; each tick
        // toggles the label in TimerListener.
        tipTimer = new Timer(ToolTipManager.sharedInstance().getDismissDelay(), new TimerListener());
        tipTimer.setInitialDelay(ToolTipManager.sharedInstance().getInitialDelay());
        tipTimer.setRepeats(true);
        setMargin(new Insets(0, 0, 0, 0));
        setBorderPainted(false);
        setOpaque(false);
    }

    public boolean isAlwaysShown() {
        return alwaysShown;
    }

    public void setAlwaysShown(final boolean alwaysShown) {
        this.alwaysShown = alwaysShown;
    }

    public void setObject(final OUAnimatedObject obj) {
        this.obj = obj;
    }

    public OUAnimatedObject getObject() {
        return obj;
    }

    public int getXOffset() {
        return xOffset;
    }

    public void setXOffset(final int xOffset) {
        this.xOffset = xOffset;
    }

    public int getYOffset() {
        return yOffset;
    }

    public void setYOffset(final int yOffset) {
        this.yOffset = yOffset;
    }

    // Listener to control when the tool tip timer starts and stops.
    private class MACFocusListener implements FocusListener {
        public void focusGained(final FocusEvent e) {
            // Focus arriving from any other kind of component shows no tip unless alwaysShown is
            // true.
            if ((ac.getClass().isInstance(e.getOppositeComponent())) || (alwaysShown)) {
                // The tooltip label is only built the first time it is needed
                if (tooltip == null) {
                    jt = ac.createToolTip();
                    tooltip = new JLabel();
                    tooltip.setHorizontalAlignment(SwingConstants.CENTER);
                    tooltip.setOpaque(true);
                    tooltip.setBorder(jt.getBorder());
                    tooltip.setBackground(jt.getBackground());
                    tooltip.setForeground(jt.getForeground());
                    tooltip.setFont(jt.getFont());
                    tooltip.setVisible(false);
                    // Index 0 puts the label first among the parent's children so it paints above
                    // its siblings; the button must already have a parent here.
                    ac.getParent().add(tooltip, 0);
                }
                // Update the text, size and position each time, as the tooltip text may change
                jt.setTipText(ac.getToolTipText());
                tooltip.setSize(jt.getPreferredSize());
                tooltip.setText(ac.getToolTipText());
                // Right edges line up: a button at x 100, width 40, with a 60-wide tip gives 80
                // plus xOffset; a negative result is clamped to 0, while y is not clamped.
                int x = (ac.getX() + ac.getWidth()) - tooltip.getWidth() + xOffset;
                if (x < 0) x = 0;
                tooltip.setLocation(x, (ac.getY() + ac.getHeight()) - tooltip.getHeight() + yOffset);
                tipTimer.restart();
            }
        }

        // Hide the tool tip when focus is lost
        public void focusLost(final FocusEvent e) {
            if (tooltip != null) {
                tooltip.setVisible(false);
                tipTimer.stop();
            }
        }

    }

    // Do the controlled display of the tool tip message here.
    private class TimerListener implements ActionListener {
        public void actionPerformed(final ActionEvent e) {
            // The label exists here because the timer is only started after focusGained has built
            // it.
            if (tooltip.isVisible()) {
                tooltip.setVisible(false);
                tipTimer.stop();
            } else {
                tooltip.setVisible(true);
                tooltip.repaint();
            }
        }
    }
}
