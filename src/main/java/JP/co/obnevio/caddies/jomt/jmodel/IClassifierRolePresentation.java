package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;

/**
 * The presentation of a classifier role on a sequence diagram: the object box with its lifeline,
 * on which the activations of the role lie.
 */
public interface IClassifierRolePresentation extends IObjectPresentation {

    /**
     * @return the activation highest on the lifeline, or null when it has none
     */
    public IActivationPresentation getTopestActivation();

    /**
     * Fits the lifeline again to what lies on it (messages, activations, fragments).
     */
    public void updateLifeline();

    /**
     * @return the point where the lifeline starts, under the middle of the object box
     */
    public Pnt2d getLifelineLocation();

    /**
     * @param length the length of the lifeline, from its start down
     */
    public void setLifelineLength(double length);

    /**
     * @return the length of the lifeline, from its start down
     */
    public double getLifelineLength();

    /**
     * @return the shortest length the lifeline may have: down to the lowest of what lies on it
     */
    public double getLifelineMinLength();

    /**
     * @return the y the end of the lifeline may not go above: its start plus its shortest length
     */
    public double getMinLifelineMaxY();

    /**
     * @return the ID of the icon the object is drawn as, or null for none
     */
    public String getIconID();

    /**
     * @return the activation a create message made the object with, or null
     */
    public IActivationPresentation getCreateActivation();

    /**
     * @return of the activations on the lifeline not ended by a destroy message, the one
     *     reaching lowest; null when there is none
     */
    public IActivationPresentation getLowestMaxYNonDestroyActivation();

    /**
     * Puts the termination of the lifeline at its end.
     */
    public void updateTermination();

    /**
     * @return the termination ending the lifeline, or null
     */
    public ITerminationPresentation getTermination();
}
