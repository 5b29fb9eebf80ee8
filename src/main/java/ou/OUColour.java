package ou;

import java.awt.Color;

/**
 * A colour for use in learners' code. Being a Color, it can be shown by any renderer registered
 * for Color, such as the Inspector's OUColourRenderer.
 */
public class OUColour extends Color {

    /**
     * Creates a colour from its red, green and blue parts, each from 0 to 255.
     */
    public OUColour(final int red, final int green, final int blue) {
        // Color throws IllegalArgumentException when any part lies outside 0 to 255.
        super(red, green, blue);
    }
}
