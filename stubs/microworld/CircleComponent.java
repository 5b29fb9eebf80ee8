/*
 * A stand-in for a course's graphical display: the component that draws its shape. Course
 * material brings its own; this one is only here so that the workspace's Graphical Display menu
 * can be used and tested.
 */

import java.awt.Graphics;

import ou.animate.OUAnimatedComponent;

/**
 * Draws a Circle at its position in its colour.
 */
public class CircleComponent extends OUAnimatedComponent {

    private static final int DIAMETER = 40;

    public CircleComponent(final Circle circle) {
        super(circle);
    }

    /**
     * Moves the component to the circle's current position.
     */
    public void refresh() {
        final Circle c = (Circle) obj;
        setBounds(c.getXPos(), c.getYPos(), DIAMETER + 1, DIAMETER + 1);
    }

    @Override
    protected void paintComponent(final Graphics g) {
        final Circle c = (Circle) obj;
        g.setColor(c.getColour());
        g.fillOval(0, 0, DIAMETER, DIAMETER);
    }
}
