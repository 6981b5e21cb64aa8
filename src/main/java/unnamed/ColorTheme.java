package unnamed;

import java.awt.Color;

/**
 * A color spec that wraps one AWT color. The settings (GolfProperties.toColor) and the component
 * factory (createRgbColor) create it; Swing code that needs the AWT color casts to it and calls
 * getColor.
 */
public class ColorTheme implements ColorSpec {

    private final Color color;

    /**
     * @param color the wrapped color, not null
     */
    public ColorTheme(Color color) {
        this.color = color;
    }

    public Color getColor() {
        return color;
    }

    public int getRed() {
        // The components come from the wrapped AWT color, which always keeps them in 0-255, as
        // ColorSpec requires.
        return color.getRed();
    }

    public int getGreen() {
        return color.getGreen();
    }

    public int getBlue() {
        return color.getBlue();
    }
}
