package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectPresentation;

/**
 * The figure of an object (a lifeline's head or an object of a collaboration): a box with the
 * name underlined.
 */
public class ObjectElement extends RectElementBase {

    public ObjectElement(IObjectPresentation presentation) {
        super(presentation);
    }

    protected void layoutParts(Rectangle2d r) {
        nameLabel.setUnderline(true);
    }
}
