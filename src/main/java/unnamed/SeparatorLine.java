package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;

import java.awt.BasicStroke;
import java.awt.Shape;
import java.awt.geom.Path2D;

/**
 * A line through points: the line between two compartments of a box, the outline of a frame's
 * name tab, a path between two figures. Its box is the one around its points; it is hit near its
 * line, not inside its box. Its points are its handles.
 */
public class SeparatorLine extends DrawableShape {

    /** How far from the line a hit still counts, on each side. */
    private static final float HIT_MARGIN = 3.0f;

    /**
     * Never null; empty until points are set, and while empty the line has no shape and is never
     * hit.
     */
    private Pnt2d[] points = new Pnt2d[0];

    public SeparatorLine() {
        super();
    }

    public SeparatorLine(Pnt2d[] points) {
        super();
        setPoints(points);
    }

    /**
     * @return copies of the points
     */
    public Pnt2d[] getPoints() {
        Pnt2d[] result = new Pnt2d[points.length];
        for (int i = 0; i < points.length; i++) {
            result[i] = new Pnt2d(points[i]);
        }
        return result;
    }

    /**
     * Takes copies of the points; the box becomes the one around them. The owner puts the line
     * there, so its listeners are not told of it as of a move (a figure whose parts follow each
     * other would else move them twice).
     */
    public void setPoints(Pnt2d[] newPoints) {
        // Copies, so later changes to the caller's points do not move the line.
        points = new Pnt2d[newPoints.length];
        for (int i = 0; i < newPoints.length; i++) {
            points[i] = new Pnt2d(newPoints[i]);
        }
        // With no points the box keeps its corner and shrinks to no size.
        if (points.length == 0) {
            place(x, y, 0.0, 0.0);
            return;
        }
        // For points (2, 5) and (8, 1) the box is at (2, 1), 6 wide and 4 high.
        double minX = points[0].x;
        double minY = points[0].y;
        double maxX = minX;
        double maxY = minY;
        for (int i = 1; i < points.length; i++) {
            minX = Math.min(minX, points[i].x);
            minY = Math.min(minY, points[i].y);
            maxX = Math.max(maxX, points[i].x);
            maxY = Math.max(maxY, points[i].y);
        }
        place(minX, minY, maxX - minX, maxY - minY);
    }

    /*
     * Sets the box without telling the listeners.
     */
    private void place(double nx, double ny, double nw, double nh) {
        x = nx;
        y = ny;
        width = nw;
        height = nh;
        setModified(true);
    }

    /**
     * Moves the points with the box; a new size stretches them from the box's top left corner.
     */
    public void setBounds(double nx, double ny, double nw, double nh) {
        // A zero width or height cannot be scaled, so a factor of 1 keeps the offsets and nothing
        // is divided by zero. A width of 10 set to 20 moves a point 3 from the left edge to 6.
        double sx = width == 0.0 ? 1.0 : nw / width;
        double sy = height == 0.0 ? 1.0 : nh / height;
        Pnt2d[] moved = new Pnt2d[points.length];
        for (int i = 0; i < points.length; i++) {
            moved[i] = new Pnt2d(nx + (points[i].x - x) * sx, ny + (points[i].y - y) * sy);
        }
        points = moved;
        // The points are worked out from the old box first, so the box may be replaced only after.
        super.setBounds(nx, ny, nw, nh);
    }

    /**
     * The line through the points, never filled.
     */
    public Shape getShape(int index) {
        Path2D.Double path = new Path2D.Double();
        for (int i = 0; i < points.length; i++) {
            if (i == 0) {
                path.moveTo(points[i].x, points[i].y);
            } else {
                path.lineTo(points[i].x, points[i].y);
            }
        }
        return path;
    }

    public int getShapeCount() {
        // Fewer than two points make no line to draw or to hit.
        return points.length < 2 ? 0 : 1;
    }

    public boolean isHighlighted() {
        return false;
    }

    /**
     * @return true when the rectangle comes within a few units of the line, or, for a line that
     *     closes on its first point, lies inside it
     */
    public boolean intersects(Rectangle2d rect) {
        if (getShapeCount() == 0) {
            return false;
        }
        Shape path = getShape(0);
        Shape band = new BasicStroke(Math.max(lineWidth, 1.0f) + 2 * HIT_MARGIN)
            .createStrokedShape(path);
        // A line of more than two points that ends on its first point also counts a hit inside it.
        boolean closed = points.length > 2 && points[0].equals(points[points.length - 1]);
        // An empty rectangle, such as a click, is tested as a point, since intersects finds
        // nothing for a rectangle with no area.
        if (rect.isEmpty()) {
            return band.contains(rect.x, rect.y) || (closed && path.contains(rect.x, rect.y));
        }
        return band.intersects(rect) || (closed && path.intersects(rect));
    }
}
