package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;

/**
 * The figure of a node instance: a node's block with its name underlined.
 */
public class NodeInstanceElement extends NodeElement {

    public NodeInstanceElement(IRectPresentation presentation) {
        super(presentation);
    }

    protected void layoutParts(Rectangle2d r) {
        super.layoutParts(r);
        // Set after the superclass layout, on every layout.
        nameLabel.setUnderline(true);
    }
}
