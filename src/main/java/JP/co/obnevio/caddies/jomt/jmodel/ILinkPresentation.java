package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * The line of a link between two objects of a collaboration.
 */
public interface ILinkPresentation extends IBinaryRelationPresentation {

    /**
     * Puts the ends and the bend points after the objects at the ends again.
     */
    public void updateAllPoints();
}
