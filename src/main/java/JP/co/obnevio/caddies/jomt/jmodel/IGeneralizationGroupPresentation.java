package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;

import java.util.List;

/**
 * Generalizations to one parent drawn as one shared line: their lines join at the bundled point
 * and run together from there to the parent's side (the source end).
 */
public interface IGeneralizationGroupPresentation extends IJomtPresentation {

    public void add(IGeneralizationPresentation generalization);

    public void remove(IGeneralizationPresentation generalization);

    /**
     * @return the generalizations of the group
     */
    public List getElements();

    /**
     * @return 0 when the lines of the children meet on a horizontal line through the bundled
     *     point, 1 when on a vertical line
     */
    public int getBundledDirection();

    /**
     * The point where the children's lines join; from there one shared line runs to the parent.
     */
    public Pnt2d getBundledPoint();

    public void setBundledPoint(Pnt2d point);

    /**
     * Sets where the shared line meets the parent, as ratios of the parent's box: (0.5, 0.5) is
     * its centre.
     */
    public void setSourceEnd(double x, double y);

    /**
     * A ratio across the parent's box, 0.5 at its centre; set together with the y by setSourceEnd.
     */
    public double getSourceEndX();

    public double getSourceEndY();
}
