package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IUseCasePresentation;

/**
 * The figure of a use case: an oval with the name inside it, or, when the name is set outside,
 * an oval over the name's row.
 */
public class UseCaseElement extends RectElementBase {

    /** Height of the name's row under the oval. */
    private static final double NAME_ROW = 15.0;

    public UseCaseElement(IUseCasePresentation presentation) {
        super(presentation);
    }

    private boolean isNameInside() {
        return ((IUseCasePresentation) presentation).isWithinOvalName();
    }

    protected Rectangle2d getTextBounds(Rectangle2d r) {
        if (isNameInside()) {
            return r;
        }
        return new Rectangle2d(r.x, r.y + r.height - NAME_ROW, r.width, NAME_ROW);
    }

    protected void layoutParts(Rectangle2d r) {
        body.setShapeType(1);
        if (!isNameInside()) {
            body.setBounds(r.x, r.y, r.width, Math.max(0.0, r.height - NAME_ROW));
        }
    }
}
