package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.List;

/**
 * The class box of an association class, tied to its association's path by anchors.
 */
public interface IAssociationClassPresentation extends IClassifierPresentation {

    /**
     * @return the dashed anchors that tie the box to the association's path
     */
    public List getAssociationClassAnchorPresentations();
}
