package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;

import java.awt.BasicStroke;
import java.awt.Shape;
import java.awt.geom.Path2D;

/**
 * The line of a relation figure: a path through its points with a head at either end. The head
 * kinds are NONE, OPEN_ARROW (the plain arrow of a transition or a dependency), FILLED_ARROW,
 * TRIANGLE (the hollow triangle of a generalization), DIAMOND (the hollow diamond of an
 * aggregation) and FILLED_DIAMOND (a composition). The line follows the line style; the heads are
 * always drawn solid, hollow heads filled with the palette's fill.
 */
public class ShapeView extends SeparatorLine {

    public static final int NONE = -1;

    public static final int OPEN_ARROW = 0;

    public static final int FILLED_ARROW = 1;

    public static final int TRIANGLE = 2;

    public static final int DIAMOND = 3;

    public static final int FILLED_DIAMOND = 4;

    /** Length of a head along the line. */
    private static final double HEAD_LENGTH = 12.0;

    /** Half the width of a head across the line. */
    private static final double HEAD_HALF_WIDTH = 6.0;

    private int startArrow = NONE;

    private int endArrow = NONE;

    private double headScaleAlong = 1.0;

    private double headScaleAcross = 1.0;

    private boolean roundBends = false;

    /**
     * @param along how many times longer than usual the heads are
     * @param across how many times wider than usual the heads are
     */
    public void setSize(int along, int across) {
        // Whole factors: (2, 1) makes heads twice as long as usual and as wide as usual.
        headScaleAlong = along;
        headScaleAcross = across;
        setModified(true);
    }

    /**
     * @param option 2 to round the bends of the line, any other value for sharp bends
     */
    public void setOption(int option) {
        // Only 2 rounds the bends; every other value, 0 included, keeps them sharp.
        roundBends = option == 2;
        setModified(true);
    }

    /**
     * @param style the head at the end of the line (at the last point)
     */
    public void setArrowStyle(int style) {
        endArrow = style;
        setModified(true);
    }

    /**
     * @param style the head at the start of the line (at the first point)
     */
    public void setStartArrowStyle(int style) {
        startArrow = style;
        setModified(true);
    }

    /**
     * Shape 0 is the line, 1 the head at the start, 2 the head at the end.
     */
    public int getShapeCount() {
        // Three shapes or none: with fewer than two points getShape would have no p[1] to aim a
        // head by.
        return super.getShapeCount() == 0 ? 0 : 3;
    }

    public Shape getShape(int index) {
        Pnt2d[] p = getPoints();
        if (index == 0) {
            return roundBends ? rounded(p) : super.getShape(0);
        }
        if (index == 1) {
            return head(startArrow, p[0], p[1]);
        }
        return head(endArrow, p[p.length - 1], p[p.length - 2]);
    }

    /*
     * The line with each bend cut by a curve from a few units before it to a few units after.
     */
    private static Shape rounded(Pnt2d[] p) {
        Path2D.Double path = new Path2D.Double();
        path.moveTo(p[0].x, p[0].y);
        for (int i = 1; i < p.length - 1; i++) {
            // Each bend is cut 6 units before and after it, or half the segment when that is
            // shorter, so the curves of neighbouring bends never overlap.
            Pnt2d before = toward(p[i], p[i - 1], 6.0);
            Pnt2d after = toward(p[i], p[i + 1], 6.0);
            path.lineTo(before.x, before.y);
            path.quadTo(p[i].x, p[i].y, after.x, after.y);
        }
        path.lineTo(p[p.length - 1].x, p[p.length - 1].y);
        return path;
    }

    private static Pnt2d toward(Pnt2d from, Pnt2d to, double d) {
        double dx = to.x - from.x;
        double dy = to.y - from.y;
        double len = Math.sqrt(dx * dx + dy * dy);
        // Points at one place give no direction, so the cut stays at the bend.
        if (len == 0.0) {
            return new Pnt2d(from);
        }
        // For a segment 20 long, t is 6 / 20 = 0.3; for one 8 long, 4 / 8 = 0.5.
        double t = Math.min(d, len / 2.0) / len;
        return new Pnt2d(from.x + dx * t, from.y + dy * t);
    }

    /*
     * The head of a kind with its tip at tip, pointing away from from.
     */
    private Shape head(int kind, Pnt2d tip, Pnt2d from) {
        Path2D.Double path = new Path2D.Double();
        double dx = from.x - tip.x;
        double dy = from.y - tip.y;
        double len = Math.sqrt(dx * dx + dy * dy);
        // A tip and from at one place give no direction, so no head is drawn.
        if (kind == NONE || len == 0.0) {
            return path;
        }
        double ux = dx / len;
        double uy = dy / len;
        // A diamond is twice as long and widest halfway. At scale 1 an arrow's base is 12 back
        // from the tip and 12 wide; a diamond is widest 12 back and ends 24 back.
        double length = ((kind == DIAMOND || kind == FILLED_DIAMOND) ? 2 * HEAD_LENGTH
            : HEAD_LENGTH) * headScaleAlong;
        double bx = tip.x + ux * length / (kind == DIAMOND || kind == FILLED_DIAMOND ? 2 : 1);
        double by = tip.y + uy * length / (kind == DIAMOND || kind == FILLED_DIAMOND ? 2 : 1);
        // The across direction is the along direction turned a quarter turn.
        double nx = -uy * HEAD_HALF_WIDTH * headScaleAcross;
        double ny = ux * HEAD_HALF_WIDTH * headScaleAcross;
        path.moveTo(bx + nx, by + ny);
        path.lineTo(tip.x, tip.y);
        path.lineTo(bx - nx, by - ny);
        // An open arrow stays two strokes, not closed; drawShapes never fills it.
        if (kind == OPEN_ARROW) {
            return path;
        }
        if (kind == DIAMOND || kind == FILLED_DIAMOND) {
            path.lineTo(tip.x + ux * length, tip.y + uy * length);
        }
        path.closePath();
        return path;
    }

    /*
     * True for the heads painted in the line color.
     */
    private static boolean isFilledHead(int kind) {
        return kind == FILLED_ARROW || kind == FILLED_DIAMOND;
    }

    /**
     * Draws the line in its style, then the heads.
     */
    public void drawShapes(DrawingContext g, ColorSpec strokePaint, ColorSpec fillPaint) {
        // A line of no width draws neither the line nor the heads.
        if (getShapeCount() == 0 || lineWidth <= 0.0f) {
            return;
        }
        g.setRenderingHint(java.awt.RenderingHints.KEY_ANTIALIASING,
            java.awt.RenderingHints.VALUE_ANTIALIAS_ON);
        g.setPaint(strokePaint);
        g.setStroke(getStroke());
        g.draw(getShape(0));
        // Heads use a plain stroke of the line width, so a dashed line style does not dash them.
        g.setStroke(new BasicStroke(lineWidth));
        int[] kinds = {startArrow, endArrow};
        for (int i = 0; i < 2; i++) {
            Shape head = getShape(i + 1);
            if (kinds[i] == NONE) {
                continue;
            }
            if (kinds[i] != OPEN_ARROW) {
                // Filled heads take the line color. Hollow heads take the fill, painted over the
                // end of the line that runs to the tip.
                g.setPaint(isFilledHead(kinds[i]) ? strokePaint : fillPaint);
                g.fill(head);
            }
            g.setPaint(strokePaint);
            g.draw(head);
        }
    }
}
