package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IObjectLinkPresentation;

/**
 * The figure of a link between two objects of an object diagram: a solid line.
 */
public class ObjectLinkElement extends PathElementBase {

    public ObjectLinkElement(IObjectLinkPresentation presentation) {
        super(presentation);
    }
}
