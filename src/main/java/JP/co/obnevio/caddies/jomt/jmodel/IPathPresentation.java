package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;

import java.util.List;

/**
 * A presentation drawn as a path through points, with a name label and stereotype and
 * constraint labels placed along it.
 */
public interface IPathPresentation extends IJomtPresentation {

    /**
     * Sets the route points the user placed.
     */
    public void setPoints(Pnt2d[] points);

    /**
     * @return the route points the user placed, without the ends
     */
    public Pnt2d[] getPoints();

    /**
     * Makes the points of the path again from its route points and ends, and places its labels
     * along it.
     */
    public void updatePoints();

    /**
     * @return every point of the path, the route points and the ends
     */
    public Pnt2d[] getAllPoints();

    /**
     * @return the points of the path as drawn, cut at the outlines of its ends
     */
    public Pnt2d[] getOuterPoints();

    /**
     * @return the label of the name
     */
    public ILabelPresentation getNamePresentation();

    /**
     * @return the labels of the stereotypes
     */
    public List getStereotypePresentations();

    /**
     * @return the labels of the constraints
     */
    public List getConstraintPresentations();
}
