package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.util.Arrays;
import java.util.List;

/**
 * Calculations over the presentations of a diagram as they are drawn.
 */
public class DepthCalculator {

    /**
     * Returns the smallest rectangle that holds everything drawn for the presentations; an empty
     * rectangle when none of them is drawn on a diagram.
     *
     * @param presentations the presentations; those that are not placed on a diagram are left out
     */
    public static Rectangle2d getBounds(List presentations) {
        Rectangle2d bounds = null;
        for (int i = 0; i < presentations.size(); i++) {
            if (!(presentations.get(i) instanceof IJomtPresentation)) {
                continue;
            }
            Rectangle2d rect = ((IJomtPresentation) presentations.get(i)).getBoundsRect();
            if (bounds == null) {
                bounds = new Rectangle2d(rect.getX(), rect.getY(), rect.getWidth(),
                        rect.getHeight());
            } else {
                bounds.add(rect);
            }
        }
        if (bounds == null) {
            return new Rectangle2d();
        }
        return bounds;
    }

    /**
     * Returns the smallest rectangle that holds everything drawn for the presentations, as
     * {@link #getBounds(List)} does for a list.
     *
     * @param presentations the presentations
     */
    public static Rectangle2d getBounds(IUPresentation[] presentations) {
        return getBounds(Arrays.asList(presentations));
    }
}
