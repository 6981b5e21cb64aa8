package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;

import java.awt.geom.Rectangle2D;
import java.util.List;

/**
 * Computes the area the presentations of a diagram take.
 */
public class BoundsUtil {

    /**
     * @param bounds a rectangle to start from, or null
     * @param presentations presentations; those that are not placed on a diagram are left out
     * @return the smallest rectangle around the rectangle and the presentations' bounds; an empty
     *     rectangle at the origin when there is neither
     */
    public static Rectangle2d union(Rectangle2D bounds, List presentations) {
        Rectangle2d result = bounds == null ? null
            : new Rectangle2d(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
        for (int i = 0; i < presentations.size(); i++) {
            Object p = presentations.get(i);
            if (!(p instanceof IJomtPresentation)) {
                continue;
            }
            Rectangle2d r = ((IJomtPresentation) p).getBoundsRect();
            if (r == null) {
                continue;
            }
            if (result == null) {
                result = new Rectangle2d(r.x, r.y, r.width, r.height);
            } else {
                result.add(r);
            }
        }
        return result == null ? new Rectangle2d() : result;
    }
}
