package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;

/**
 * The figure of a component instance: a component's box with its name underlined.
 */
public class ComponentInstanceElement extends ComponentElement {

    public ComponentInstanceElement(IRectPresentation presentation) {
        super(presentation);
    }

    protected void layoutParts(Rectangle2d r) {
        super.layoutParts(r);
        // This is applied on every layout, after the component's own layout, since instance names
        // are shown underlined.
        nameLabel.setUnderline(true);
    }
}
