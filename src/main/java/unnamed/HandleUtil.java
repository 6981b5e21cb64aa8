package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;

/**
 * Works with the handles of a selected figure: the points (its getPoints) the user drags to
 * resize it or to move an end of a line.
 */
public class HandleUtil {

    /**
     * Returns the index of the handle nearest to a point; of two as near, the first.
     *
     * @param point the point, in the diagram's coordinates, such as where the mouse was pressed
     * @param handles the handle points of the figure
     * @return the index in handles, -1 when there is none
     */
    public static int findHandleIndex(Pnt2d point, Pnt2d[] handles) {
        int found = -1;
        double nearest = Double.MAX_VALUE;
        // A null array gives -1, the same as an empty one.
        for (int i = 0; handles != null && i < handles.length; i++) {
            double dx = handles[i].x - point.x;
            double dy = handles[i].y - point.y;
            // The squared distance is enough for comparing, so no square root is taken.
            double distance = dx * dx + dy * dy;
            // Strict less-than keeps the first of two handles at equal distance.
            if (distance < nearest) {
                nearest = distance;
                found = i;
            }
        }
        return found;
    }
}
