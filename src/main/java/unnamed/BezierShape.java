package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;

import java.awt.BasicStroke;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.CubicCurve2D;

/**
 * A cubic Bezier curve: from its start, pulled towards two control points, to its end, as the
 * edges of a mind map are drawn. A fixed curve follows the figures it joins and cannot be dragged
 * on its own. With border mode 2 the outline of a filled shape (a band, whose width is drawn by
 * the fill) is one unit wide whatever its line width.
 */
public class BezierShape extends DrawableShape {

    /** Start, first control point, second control point and end: x, y each. */
    protected double[] curve = new double[8];

    private boolean antialiased = false;

    private boolean fixed = false;

    private int borderMode = 0;

    public BezierShape(double x1, double y1, double cx1, double cy1, double cx2, double cy2,
            double x2, double y2) {
        super();
        setCurve(x1, y1, cx1, cy1, cx2, cy2, x2, y2);
    }

    /**
     * Sets the curve; the box becomes the one around it.
     */
    public void setCurve(double x1, double y1, double cx1, double cy1, double cx2, double cy2,
            double x2, double y2) {
        curve = new double[] {x1, y1, cx1, cy1, cx2, cy2, x2, y2};
        updateBox();
    }

    /**
     * Makes the box the one around the curves.
     */
    protected void updateBox() {
        // The bounds of a CubicCurve2D hold its control points too. The box can therefore reach
        // beyond the drawn curve.
        java.awt.geom.Rectangle2D b = getShape(0).getBounds2D();
        for (int i = 1; i < getShapeCount(); i++) {
            b.add(getShape(i).getBounds2D());
        }
        // super.setBounds, not this class's override, which would shift the curve a second time.
        super.setBounds(b.getX(), b.getY(), b.getWidth(), b.getHeight());
    }

    /**
     * Moving the box moves the curve.
     */
    public void setBounds(double nx, double ny, double nw, double nh) {
        // x and y still hold the old place here: super.setBounds below updates them. Example: a
        // box at (10, 20) set to (15, 18) moves every point by (5, -2).
        double dx = nx - x;
        double dy = ny - y;
        for (int i = 0; i < curve.length; i += 2) {
            curve[i] += dx;
            curve[i + 1] += dy;
        }
        // Only the position changes; nw and nh are ignored and the width and height are kept.
        super.setBounds(nx, ny, width, height);
    }

    public Shape getShape(int index) {
        // The index is not used: there is always exactly one curve.
        return new CubicCurve2D.Double(curve[0], curve[1], curve[2], curve[3], curve[4], curve[5],
            curve[6], curve[7]);
    }

    public int getShapeCount() {
        return 1;
    }

    /**
     * @param antialiased true to draw the curve with smooth edges
     */
    public void setAntialiased(boolean antialiased) {
        this.antialiased = antialiased;
        setModified(true);
    }

    public boolean isFixed() {
        return fixed;
    }

    /**
     * @param fixed true for a curve that follows the figures it joins and is not dragged itself
     */
    public void setFixed(boolean fixed) {
        this.fixed = fixed;
        // A fixed curve is never resizable; clearing fixed makes it resizable again.
        setResizable(!fixed);
    }

    /**
     * @param mode 2 for an outline one unit wide while the shape is filled, any other value for
     *     the line width
     */
    public void setBorderMode(int mode) {
        borderMode = mode;
        setModified(true);
    }

    public BasicStroke getStroke() {
        // Mode 2 counts only while the shape is filled; unfilled, the line width is used.
        return borderMode == 2 && isFilled() ? new BasicStroke(1.0f) : super.getStroke();
    }

    /**
     * @return true when the rectangle comes within a few units of the curve or of its inside
     */
    public boolean intersects(Rectangle2d rect) {
        // The hit band is the line width (at least 1) plus 6, half on each side. With line width 2
        // it is 8 wide, reaching 4 units on either side of the curve.
        Shape band = new BasicStroke(Math.max(lineWidth, 1.0f) + 6.0f)
            .createStrokedShape(getShape(0));
        // A rectangle with no area is a click: only its corner point is tested.
        return rect.isEmpty() ? band.contains(rect.x, rect.y) : band.intersects(rect);
    }

    public void drawShapes(DrawingContext g, ColorSpec strokePaint, ColorSpec fillPaint) {
        if (antialiased) {
            // Set before super draws, so the curve is drawn with it.
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        }
        super.drawShapes(g, strokePaint, fillPaint);
    }
}
