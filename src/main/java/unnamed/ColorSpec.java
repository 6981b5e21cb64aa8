package unnamed;

import java.awt.Color;

/**
 * A color as the program passes it around: for fills, lines, fonts and settings. The
 * components are 0-255.
 */
public interface ColorSpec {

    /**
     * Each component is 0-255, the same range as an AWT color's.
     */
    public int getRed();

    public int getGreen();

    public int getBlue();

    /**
     * Returns the color as an AWT color, for painting and for Swing components.
     */
    public Color getColor();
}
