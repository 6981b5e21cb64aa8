package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ILinkPresentation;

/**
 * The figure of a link between two objects of a collaboration: a solid line, with its name
 * written where its name label is.
 */
public class LinkElement extends PathElementBase {

    public LinkElement(ILinkPresentation presentation) {
        super(presentation);
    }

    /**
     * Draws the line, and writes the name where the presentation's name label is.
     */
    public void refresh() {
        super.refresh();
        // Placed on every refresh, after the base has drawn the line, so the name follows the
        // line's current path.
        placeName(((ILinkPresentation) presentation).getNamePresentation());
    }
}
