package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.List;

/**
 * The presentation of an association drawn as a path: the line of an association class's
 * association, to which the class is anchored.
 */
public interface IAssociationPathPresentation extends IAssociationPresentation {

    /**
     * @return the anchors that tie association class boxes to this path
     */
    public List getAssociationClassAnchorPresentations();
}
