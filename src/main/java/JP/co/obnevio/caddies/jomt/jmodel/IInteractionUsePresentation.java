package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.List;

/**
 * An interaction use: a frame marked ref over the lifelines it covers, with gates for the messages
 * that cross it.
 */
public interface IInteractionUsePresentation extends ILabelPresentation {

    /**
     * The gates are typed as activations, and the messages that cross the frame start or end on
     * them.
     */
    public IActivationPresentation getTopGatePs();

    public IActivationPresentation getBottomGatePs();

    /**
     * @return the messages that start or end at the gates
     */
    public List getAllRelatedMessages();

    /**
     * Moves the gates sideways with the frame.
     */
    public void updateGatesHorizontally(double dx);
}
