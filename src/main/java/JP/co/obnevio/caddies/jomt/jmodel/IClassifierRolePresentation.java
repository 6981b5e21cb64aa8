package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * The presentation of a classifier role on a sequence diagram: the object box with its lifeline,
 * on which the activations of the role lie.
 */
public interface IClassifierRolePresentation extends IObjectPresentation {

    /**
     * @return the y where the lifeline starts, under the object box
     */
    public double getLifelineLocY();

    /**
     * @return the activation highest on the lifeline, or null when it has none
     */
    public IActivationPresentation getTopestActivation();

    /**
     * Fits the lifeline again to what lies on it (messages, activations, fragments).
     */
    public void updateLifeline();
}
