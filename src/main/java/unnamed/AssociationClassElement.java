package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IAssociationClassPresentation;

/**
 * The figure of the class box of an association class: a classifier's box; the dashed line to
 * the association is the figure of the anchor.
 */
public class AssociationClassElement extends ClassifierFigure {

    /**
     * Drawn like any classifier's box; this class adds only the presentation type it takes.
     */
    public AssociationClassElement(IAssociationClassPresentation presentation) {
        super(presentation);
    }
}
