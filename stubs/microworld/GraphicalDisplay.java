/*
 * A stand-in for a course's graphical display. Course material brings its own displays and
 * shapes; this one is only here so that the workspace's Graphical Display menu can be used and
 * tested. It shows Circle objects.
 */

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JPanel;

import ou.OUAnimatedObject;
import ou.animate.OUAnimatedObjectController;

/**
 * A window that shows each of the workspace's shapes as a component named after its variable.
 */
public class GraphicalDisplay extends JFrame implements OUAnimatedObjectController {

    /**
     * The workspace's map from variable names to the shapes they hold.
     */
    private HashMap<String, OUAnimatedObject> aobjs = new HashMap<String, OUAnimatedObject>();

    private JPanel panel;

    private boolean screenreader;

    public GraphicalDisplay() {
        super("Graphical Display");
        panel = new JPanel(null);
        panel.setBackground(Color.WHITE);
        panel.setPreferredSize(new Dimension(400, 300));
        getContentPane().add(panel);
        pack();
        setVisible(true);
    }

    /**
     * With a screen reader, each shape's name is always shown when it has the focus.
     */
    public void setScreenreader(final boolean sr) {
        screenreader = sr;
    }

    public void setOUAnimatedObjects(final HashMap<String, OUAnimatedObject> aobjs) {
        this.aobjs = aobjs;
    }

    /**
     * Shows the shape, named after the variable that holds it.
     */
    public void add(final OUAnimatedObject obj) {
        final CircleComponent c = new CircleComponent((Circle) obj);
        c.setToolTipText(getOUAnimatedObjectName(obj));
        c.setAlwaysShown(screenreader);
        c.refresh();
        panel.add(c);
        panel.repaint();
    }

    /**
     * Returns the component showing the object, or null when none does.
     */
    public Component findShape(final OUAnimatedObject obj) {
        for (Component c : panel.getComponents()) {
            if (c instanceof CircleComponent && ((CircleComponent) c).getObject() == obj) {
                return c;
            }
        }
        return null;
    }

    /**
     * Drops the components whose variable now holds another object, shows the objects that no
     * component shows, and redraws every shape with its current attributes.
     */
    public void checkOUAnimatedObjects() {
        for (Component c : panel.getComponents()) {
            if (c instanceof CircleComponent && aobjs.get(((CircleComponent) c).getToolTipText())
                    != ((CircleComponent) c).getObject()) {
                panel.remove(c);
            }
        }
        for (OUAnimatedObject obj : aobjs.values()) {
            if (findShape(obj) == null) {
                add(obj);
            }
        }
        for (Component c : panel.getComponents()) {
            if (c instanceof CircleComponent) {
                ((CircleComponent) c).refresh();
            }
        }
        panel.repaint();
    }

    /**
     * Returns the name of the variable holding the object, or null when none does.
     */
    public String getOUAnimatedObjectName(final OUAnimatedObject obj) {
        for (Map.Entry<String, OUAnimatedObject> e : aobjs.entrySet()) {
            if (e.getValue() == obj) {
                return e.getKey();
            }
        }
        return null;
    }
}
