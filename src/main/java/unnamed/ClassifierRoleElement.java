package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;

/**
 * The figure of a classifier role: a box with the role's name (and its base) on the first row,
 * and on a sequence diagram its lifeline below it.
 */
public class ClassifierRoleElement extends RectElementBase {

    public ClassifierRoleElement(IClassifierRolePresentation presentation) {
        super(presentation);
    }

    /** The lifeline, hanging from the middle of the box's bottom. */
    private SeparatorLine lifeline;

    protected void layoutParts(Rectangle2d r) {
        // The lifeline part is made at the first layout and only moved on later layouts.
        if (lifeline == null) {
            lifeline = addLinePart();
        }
        double x = r.x + r.width / 2;
        double y = r.y + r.height;
        // A vertical line from the bottom middle of the box, as long as the lifeline length. A box
        // at (10, 20), 100 by 40, with length 200 gives a line from (60, 60) to (60, 260).
        placeLine(lifeline, new double[] {x, y, x,
            y + ((IClassifierRolePresentation) presentation).getLifelineLength()});
    }

    protected Rectangle2d getTextBounds(Rectangle2d r) {
        // The text row starts 4 below the top and is at most 15 high, less when the box is lower.
        return new Rectangle2d(r.x, r.y + 4.0, r.width, Math.min(15.0, r.height));
    }
}
