package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;

/**
 * The figure of a classifier role: a box with the role's name (and its base) on the first row.
 */
public class ClassifierRoleElement extends RectElementBase {

    public ClassifierRoleElement(IClassifierRolePresentation presentation) {
        super(presentation);
    }

    protected Rectangle2d getTextBounds(Rectangle2d r) {
        return new Rectangle2d(r.x, r.y + 4.0, r.width, Math.min(15.0, r.height));
    }
}
