package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

/**
 * The dashed line that ties an association class's box to its association's path.
 */
public interface IAssociationClassAnchorPresentation extends IBinaryRelationPresentation {

    public void setAssociationClassPresentation(IUPresentation presentation);

    public IUPresentation getAssociationClassPresentation();

    /**
     * Takes the association's presentation, but the getter below returns it only as a plain
     * presentation.
     */
    public void setAssociationPathPresentation(IAssociationPresentation presentation);

    public IUPresentation getAssociationPathPresentation();
}
