/*
 * A stand-in for a course's graphical display: the shape it shows. Course material brings its own
 * shapes; this one is only here so that the workspace's Graphical Display menu can be used and
 * tested.
 */

import ou.OUAnimatedObject;
import ou.OUColour;

/**
 * A circle with a colour and a position, which learners change by calling its methods.
 */
public class Circle extends OUAnimatedObject {

    private OUColour colour;
    private int xPos;
    private int yPos;

    /**
     * Creates a blue circle near the top left corner of the display.
     */
    public Circle() {
        colour = new OUColour(0, 0, 255);
        xPos = 20;
        yPos = 20;
    }

    public OUColour getColour() {
        return colour;
    }

    public void setColour(final OUColour colour) {
        this.colour = colour;
    }

    public int getXPos() {
        return xPos;
    }

    public void setXPos(final int xPos) {
        this.xPos = xPos;
    }

    public int getYPos() {
        return yPos;
    }

    public void setYPos(final int yPos) {
        this.yPos = yPos;
    }
}
