package JP.co.obnevio.caddies.golf.geom2D;

import java.io.Serializable;

/**
 * A vector of the diagram plane in double precision: a move or a direction, such as the offset
 * by which presentations are moved.
 */
public class Vec2d implements Serializable {

    /**
     * Kept fixed so stored vectors still read.
     */
    public static final long serialVersionUID = -2409371822380524715L;

    /** The x component. */
    public double x;

    /** The y component. */
    public double y;

    /**
     * Creates the zero vector.
     */
    public Vec2d() {
        this(0.0, 0.0);
    }

    /**
     * Creates a vector.
     *
     * @param x the x component
     * @param y the y component
     */
    public Vec2d(double x, double y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Creates a copy of a vector.
     *
     * @param v the vector to copy
     */
    public Vec2d(Vec2d v) {
        this(v.x, v.y);
    }

    /**
     * Creates the vector that leads from one point to another.
     *
     * @param from the start point
     * @param to the end point
     */
    public Vec2d(Pnt2d from, Pnt2d to) {
        // E.g. from (1, 2) to (4, 6) gives (3, 4).
        this(to.x - from.x, to.y - from.y);
    }

    /**
     * Sets both components.
     *
     * @param x the x component
     * @param y the y component
     */
    public void set(double x, double y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Multiplies both components by a factor.
     *
     * @param s the factor
     */
    public void scale(double s) {
        // A factor of -1 reverses the direction; 0 gives the zero vector.
        x *= s;
        y *= s;
    }

    /**
     * Makes this vector one unit long, keeping its direction. The zero vector has no direction;
     * its components become NaN, so callers check for coinciding points first.
     */
    public void normalize() {
        // E.g. (3, 4) has length 5 and becomes (0.6, 0.8).
        double length = Math.sqrt(x * x + y * y);
        x /= length;
        y /= length;
    }
}
