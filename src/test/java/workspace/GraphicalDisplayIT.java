/*
 * Tests the Graphical Display menu against GraphicalDisplay, Circle and CircleComponent classes
 * compiled from stubs/microworld into the project folder. After each run the open display is read
 * back through shapes, so creating, changing or reassigning a Circle variable must show in the
 * display. It also checks that a second Open is refused, that Close then Open shows the same
 * shapes, and that resetting the workspace closes the display and empties the Variables list.
 */
package workspace;

import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * Runs the Graphical Display menu with the stand-in display of stubs/microworld compiled into the
 * project folder.
 */
public class GraphicalDisplayIT extends Gui {

    @Test
    public void showsTheShapesTheCodeMakesAndChanges() {
        // Compiled before the workspace opens, into the folder it is opened on.
        compile(folder, new File("stubs/microworld/GraphicalDisplay.java"), new File("stubs/microworld/Circle.java"),
                new File("stubs/microworld/CircleComponent.java"));

        final JFrame ws = open();
        run(ws, "Circle c = new Circle();");
        choose(ws, "Graphical Display", "Open");
        final Window display = showing("Graphical Display");
        // A new Circle is expected at 20,20 with an opaque blue centre (ARGB ff0000ff).
        assertEquals("c 20 20 ff0000ff", shapes(display));

        run(ws, "c.setColour(new OUColour(255, 0, 0)); c.setXPos(200); Circle d = new Circle();");
        assertEquals("c 200 20 ffff0000, d 20 20 ff0000ff", shapes(display));
        // Reassigning c replaces its shape rather than adding one, so two shapes remain.
        run(ws, "c = new Circle(); c.setYPos(150);");
        assertEquals("c 20 150 ff0000ff, d 20 20 ff0000ff", shapes(display));

        choose(ws, "Graphical Display", "Open");
        answer("Error: Only one graphical display allowed", "OK");
        choose(ws, "Graphical Display", "Close");
        waitFor("the display to close", () -> !display.isDisplayable());

        choose(ws, "Graphical Display", "Open");
        final Window again = showing("Graphical Display");
        assertEquals("c 20 150 ff0000ff, d 20 20 ff0000ff", shapes(again));
        choose(ws, "Action", "Reset OUWorkspace");
        // The test answers No here and still expects the display to close and the variables to go.
        answer("Warning : Reset OUWorkspace?", "No");
        waitFor("the display to close on reset", () -> !again.isDisplayable() && variableNames(ws).isEmpty());
    }

    /**
     * Each shape the display shows: its name, position and the colour at its centre, sorted.
     */
    private static String shapes(final Window display) {
        return edt(() -> {
            final List<String> shapes = new ArrayList<>();
            // Matched by class name, since CircleComponent is compiled only at run time.
            for (JButton b : all(display, JButton.class, x -> "CircleComponent".equals(x.getClass().getName()))) {
                // An ARGB image starts transparent, so the centre pixel holds only what the
                // component paints.
                final BufferedImage image = new BufferedImage(b.getWidth(), b.getHeight(), BufferedImage.TYPE_INT_ARGB);
                b.paint(image.getGraphics());
                shapes.add(b.getToolTipText() + " " + b.getX() + " " + b.getY() + " "
                        + Integer.toHexString(image.getRGB(b.getWidth() / 2, b.getHeight() / 2)));
            }
            // Sorting makes the result independent of the order of the display's components.
            shapes.sort(null);
            return String.join(", ", shapes);
        });
    }
}
