package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;

/**
 * The branch that joins a mind-map topic to its parent topic.
 */
public interface IMMEdgePresentation extends IJomtPresentation {

    /**
     * @return the parent topic the branch starts at
     */
    public IMMTopicPresentation getParentTopic();

    /**
     * The branch runs from this parent topic to its child; the slopes at its two ends come from
     * the inclination getters.
     */
    public void setParentTopic(IMMTopicPresentation topic);

    /**
     * @return the points of the branch as drawn
     */
    public Pnt2d[] getPoints();

    /**
     * @return the slope of the branch where it leaves the parent topic
     */
    public Pnt2d getSourceInclination();

    /**
     * @return the slope of the branch where it meets the child topic
     */
    public Pnt2d getTargetInclination();
}
