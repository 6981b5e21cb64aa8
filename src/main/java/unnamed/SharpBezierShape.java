package unnamed;

import java.awt.Shape;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.Path2D;

/**
 * A band between two Bezier curves that meet at their ends: the first curve runs out, the second
 * back, and the band between them is filled, so the edge of a mind map narrows towards the
 * child topic.
 */
public class SharpBezierShape extends BezierShape {

    /** The second curve: start, control points and end, x, y each. */
    private double[] second;

    public SharpBezierShape(double x1, double y1, double cx1, double cy1, double cx2, double cy2,
            double x2, double y2, double sx1, double sy1, double scx1, double scy1, double scx2,
            double scy2, double sx2, double sy2) {
        super(x1, y1, cx1, cy1, cx2, cy2, x2, y2);
        setSecondCurve(sx1, sy1, scx1, scy1, scx2, scy2, sx2, sy2);
    }

    /**
     * Sets the second curve; the box becomes the one around both.
     */
    public void setSecondCurve(double x1, double y1, double cx1, double cy1, double cx2,
            double cy2, double x2, double y2) {
        // Order is start, first control point, second control point, end, as x, y pairs: even
        // indices hold x, odd ones y.
        second = new double[] {x1, y1, cx1, cy1, cx2, cy2, x2, y2};
        updateBox();
    }

    public void setBounds(double nx, double ny, double nw, double nh) {
        // second stays null until the constructor's call of setSecondCurve; until then only the
        // first curve moves.
        if (second != null) {
            for (int i = 0; i < second.length; i += 2) {
                // Every point moves by nx - x and ny - y, read before super.setBounds runs; with
                // nx 25 and x 10, each even entry grows by 15.
                second[i] += nx - x;
                second[i + 1] += ny - y;
            }
        }
        super.setBounds(nx, ny, nw, nh);
    }

    /**
     * The band: along the first curve, then back along the second.
     */
    public Shape getShape(int index) {
        if (second == null) {
            return super.getShape(index);
        }
        Path2D.Double band = new Path2D.Double();
        band.append(super.getShape(0), false);
        // The second curve is reversed, end to start with its control points swapped, so the
        // outline comes back towards the first curve's start.
        CubicCurve2D.Double back = new CubicCurve2D.Double(second[6], second[7], second[4],
            second[5], second[2], second[3], second[0], second[1]);
        // Connected: a line joins the first curve's end to this curve's start, and closePath then
        // joins the last point to the first curve's start.
        band.append(back, true);
        band.closePath();
        return band;
    }
}
