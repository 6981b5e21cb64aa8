package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;

/**
 * A line the user drags to resize what it bounds, as the right and bottom edges of a swimlane. It
 * moves only across itself: dragged along its own direction it stays put, so a vertical edge
 * moves only sideways and a horizontal one only up and down.
 */
public class ConnectorFig extends SeparatorLine {

    public ConnectorFig() {
        super();
    }

    /**
     * Moves the line by the part of the distance that goes across it.
     */
    public void moveBy(double dx, double dy) {
        Pnt2d[] points = getPoints();
        // A line with fewer than two points moves freely.
        if (points.length >= 2) {
            // The direction is taken from the first point to the last.
            double lx = Math.abs(points[points.length - 1].x - points[0].x);
            double ly = Math.abs(points[points.length - 1].y - points[0].y);
            // A tie, as for a 45° line or one of zero length, counts as vertical; a line from
            // (0,0) to (0,100) loses its dy.
            if (ly >= lx) {
                dy = 0.0;
            } else {
                dx = 0.0;
            }
        }
        super.moveBy(dx, dy);
    }
}
