package unnamed;

import java.awt.Color;
import java.io.InputStream;

/**
 * The graphics factory of the program: paints are color specs over AWT colors, the shape graphic
 * is the Swing color chooser, and resources are read from the class path.
 */
public class DefaultGraphicsFactory extends GraphicsFactory {

    /**
     * @return a new factory
     */
    public static GraphicsFactory createInstance() {
        return new DefaultGraphicsFactory();
    }

    public ImageGraphic createImageGraphic() {
        return new ImageGraphic();
    }

    /**
     * The color made see-through: amount is its opacity, from 0 (invisible) to 1 (opaque). The
     * figures pass the width of the lines the paint is drawn with as the second value; a paint
     * does not depend on it.
     */
    public ColorSpec createAlphaGraphic(ColorSpec color, float alpha, float amount) {
        // Amounts outside 0 to 1 are clamped rather than rejected.
        float a = clamp(amount);
        Color c = color.getColor();
        // The amount scales the color's own alpha, so a color that is already translucent gets
        // more so. An alpha of 200 at amount 0.5 gives 100, at 1.5 gives 200, and at -1 gives 0.
        return new ColorTheme(new Color(c.getRed(), c.getGreen(), c.getBlue(),
            Math.round(a * c.getAlpha())));
    }

    private static float clamp(float f) {
        return Math.max(0.0f, Math.min(1.0f, f));
    }

    public ColorSpec createColorGraphic(Color color) {
        return new ColorTheme(color);
    }

    public ColorSpec createRgbGraphic(int red, int green, int blue) {
        return new ColorTheme(new Color(red, green, blue));
    }

    /**
     * @return the color text is drawn in when it has none of its own: black
     */
    public ColorSpec createTextGraphic() {
        return new ColorTheme(Color.BLACK);
    }

    public DrawingCanvas createShapeGraphic() {
        return new DrawingCanvas();
    }

    /**
     * Opens a resource next to the class of the palette; when there is none, the given stream is
     * used.
     */
    public InputStream openResourceStream(ColorPalette palette, String name, InputStream input) {
        // Without a palette, the name is looked up next to this class. A name without a leading
        // slash is resolved in the class's package.
        Class c = palette == null ? DefaultGraphicsFactory.class : palette.getClass();
        InputStream in = c.getResourceAsStream(name);
        // The fallback stream may itself be null, and is then returned as it is.
        return in != null ? in : input;
    }
}
