package JP.co.obnevio.caddies.golf.geom2D;

import java.awt.geom.Point2D;

/**
 * A point of the diagram plane in double precision.
 *
 * It is a <code>Point2D</code>, so it has the public coordinates <code>x</code> and
 * <code>y</code>, the distances and <code>setLocation</code>, and it can be handed to the
 * <code>java.awt.geom</code> shapes. Positions of presentations are stored as points and are
 * serialised with them.
 */
public class Pnt2d extends Point2D.Double {

    /**
     * Kept fixed so positions stored in project files still read after this class changes.
     */
    public static final long serialVersionUID = 4236470925823741071L;

    /**
     * Creates the point (0, 0).
     */
    public Pnt2d() {
        super();
    }

    /**
     * Creates a point.
     *
     * @param x the x coordinate
     * @param y the y coordinate
     */
    public Pnt2d(double x, double y) {
        super(x, y);
    }

    /**
     * Creates a copy of a point.
     *
     * @param p the point to copy
     */
    public Pnt2d(Pnt2d p) {
        // Copies the coordinates; later changes to either point do not reach the other.
        super(p.x, p.y);
    }

    /**
     * Sets both coordinates.
     *
     * @param x the x coordinate
     * @param y the y coordinate
     */
    public void set(double x, double y) {
        // The coordinates are the public fields of Point2D.Double.
        this.x = x;
        this.y = y;
    }

    /**
     * Moves this point by a vector.
     *
     * @param v the vector added to this point
     */
    public void add(Vec2d v) {
        x += v.x;
        y += v.y;
    }

    /**
     * Sets this point to the point at the ratio <code>alpha</code> on the way from
     * <code>p1</code> to <code>p2</code>: 0 gives <code>p1</code>, 1 gives <code>p2</code> and
     * 0.5 the middle.
     *
     * @param p1 the start point
     * @param p2 the end point
     * @param alpha the ratio
     */
    public void interpolate(Pnt2d p1, Pnt2d p2, double alpha) {
        // E.g. (0, 0) to (10, 4) at 0.25 gives (2.5, 1); outside 0 to 1 the point lies beyond an
        // end. Each coordinate reads only its own inputs, so this point may be p1 or p2.
        x = (1.0 - alpha) * p1.x + alpha * p2.x;
        y = (1.0 - alpha) * p1.y + alpha * p2.y;
    }
}
