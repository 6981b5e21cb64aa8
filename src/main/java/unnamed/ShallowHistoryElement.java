package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;

/**
 * The figure of a shallow history: a circle with an H in it.
 */
public class ShallowHistoryElement extends RectElementBase {

    public ShallowHistoryElement(IRectPresentation presentation) {
        super(presentation);
    }

    protected String getText() {
        // The figure always shows H; nothing of its presentation changes the text.
        return "H";
    }

    protected void layoutParts(Rectangle2d r) {
        body.setShapeType(1);
    }
}
