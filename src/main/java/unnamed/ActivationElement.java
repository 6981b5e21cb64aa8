package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;

/**
 * The figure of an activation on a lifeline: a narrow box without text.
 */
public class ActivationElement extends RectElementBase {

    public ActivationElement(IActivationPresentation presentation) {
        super(presentation);
    }

    /**
     * An activation shows no name.
     */
    protected String getText() {
        return "";
    }

    protected void layoutParts(Rectangle2d r) {
        nameLabel.setVisible(false);
    }
}
