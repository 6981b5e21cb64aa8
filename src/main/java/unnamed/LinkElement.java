package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ILinkPresentation;

/**
 * The figure of a link between two objects of a collaboration: a solid line.
 */
public class LinkElement extends PathElementBase {

    public LinkElement(ILinkPresentation presentation) {
        super(presentation);
    }
}
