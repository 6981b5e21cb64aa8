/*
 * Declares a link between two IMMTopicPresentation topics, with start and end inclinations held as
 * points. changeInclination takes a direction String and a move distance.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;

public interface IMMLinkPresentation extends IBinaryRelationPresentation {

    public IMMTopicPresentation getSourceTopic();

    public IMMTopicPresentation getTargetTopic();

    public Pnt2d getStartInclination();

    public Pnt2d getEndInclination();

    public void setStartInclination(Pnt2d inclination);

    public void setEndInclination(Pnt2d inclination);

    public void changeInclination(String dirction, Pnt2d moveDist);

    /**
     * Returns an endpoint for a given source and target topic pair, which need not be the topics
     * the link currently joins.
     */
    public Pnt2d getNewTargetEndPoint(IMMTopicPresentation sourcePs,
            IMMTopicPresentation targetPs);

    public Pnt2d getNewSourceEndPoint(IMMTopicPresentation sourcePs,
            IMMTopicPresentation targetPs);

}
