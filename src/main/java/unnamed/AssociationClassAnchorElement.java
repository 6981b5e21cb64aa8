package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IAssociationClassAnchorPresentation;

/**
 * The figure of the anchor of an association class: a dashed line from the class box to the
 * association's line.
 */
public class AssociationClassAnchorElement extends PathElementBase {

    public AssociationClassAnchorElement(IAssociationClassAnchorPresentation presentation) {
        super(presentation);
    }

    /**
     * True makes the anchor dashed, setting it apart from the association's solid line.
     */
    protected boolean isDashed() {
        return true;
    }
}
