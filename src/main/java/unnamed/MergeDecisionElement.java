package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;

/**
 * The figure of a merge or a decision: a diamond.
 */
public class MergeDecisionElement extends RectElementBase {

    public MergeDecisionElement(IRectPresentation presentation) {
        super(presentation);
    }

    protected String getText() {
        // No text is drawn inside the figure.
        return "";
    }

    protected void layoutParts(Rectangle2d r) {
        // The body's shape type is set again on every layout, whatever the bounds.
        body.setShapeType(2);
    }
}
