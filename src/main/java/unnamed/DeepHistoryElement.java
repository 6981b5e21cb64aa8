package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;

/**
 * The figure of a deep history: a circle with H* in it.
 */
public class DeepHistoryElement extends RectElementBase {

    public DeepHistoryElement(IRectPresentation presentation) {
        super(presentation);
    }

    protected String getText() {
        return "H*";
    }

    /**
     * Only the body's shape type is set here; the rectangle given is not used.
     */
    protected void layoutParts(Rectangle2d r) {
        body.setShapeType(1);
    }
}
