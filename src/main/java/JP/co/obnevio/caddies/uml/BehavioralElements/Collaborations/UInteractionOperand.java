package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.List;

/**
 * One operand of a combined fragment: a region of the fragment, with an optional guard, holding
 * messages and nested fragments.
 */
public interface UInteractionOperand extends UModelElement {

    /**
     * @return the combined fragment this operand is a region of
     */
    UModelElement getEnclosingFragment();

    /**
     * @return the combined fragments nested in this operand (list of UCombinedFragment)
     */
    List getFragments();

    /**
     * @return the messages in this operand (list of UMessage)
     */
    List getMessages();

    /**
     * @return the guard of the operand, or null when it has none
     */
    UInteractionConstraint getGuard();
}
