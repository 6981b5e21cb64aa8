package JP.co.obnevio.caddies.golf.geom2D;

import java.awt.geom.Rectangle2D;

/**
 * A rectangle of the diagram plane in double precision, such as the bounds of a presentation.
 *
 * It is a <code>Rectangle2D</code> with the public fields <code>x</code>, <code>y</code>,
 * <code>width</code> and <code>height</code>; union (<code>add</code>), <code>contains</code>
 * and <code>setRect</code> come from there.
 */
public class Rectangle2d extends Rectangle2D.Double {

    /**
     * Kept fixed so stored bounds still read.
     */
    public static final long serialVersionUID = -6139361262915315298L;

    /**
     * Creates an empty rectangle at (0, 0).
     */
    public Rectangle2d() {
        super();
    }

    /**
     * Creates a rectangle.
     *
     * @param x the x coordinate of the upper left corner
     * @param y the y coordinate of the upper left corner
     * @param width the width
     * @param height the height
     */
    public Rectangle2d(double x, double y, double width, double height) {
        // A width or height of zero or less makes the rectangle empty for Rectangle2D.isEmpty.
        super(x, y, width, height);
    }
}
