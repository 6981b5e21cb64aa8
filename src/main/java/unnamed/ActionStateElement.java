package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IActionStatePresentation;

/**
 * The figure of an action state: a box with round ends, the action in it.
 */
public class ActionStateElement extends RectElementBase {

    public ActionStateElement(IActionStatePresentation presentation) {
        super(presentation);
    }

    protected void layoutParts(Rectangle2d r) {
        body.setCornerRadius(Math.min(r.width, r.height) / 2.0);
    }
}
