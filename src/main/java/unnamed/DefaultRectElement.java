package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;

/**
 * The figure of a presentation with a box of no particular kind: a label (the name of a
 * relation, a role, a multiplicity) shows only its text; any other box is drawn as a rectangle
 * with its name.
 */
public class DefaultRectElement extends RectElementBase {

    public DefaultRectElement(IRectPresentation presentation) {
        super(presentation);
    }

    protected void layoutParts(Rectangle2d r) {
        // Only labels change the body's draw style; any other box keeps the one RectElementBase
        // gives it.
        if (presentation instanceof ILabelPresentation) {
            body.setDrawStyle(0);
        }
    }
}
