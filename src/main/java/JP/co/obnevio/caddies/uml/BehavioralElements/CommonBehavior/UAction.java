package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;

/**
 * An action, such as the effect of a transition.
 */
public interface UAction extends UModelElement {

    /**
     * Tells whether the action is asynchronous: its sender goes on without waiting for it (an
     * asynchronous message).
     *
     * @return true if asynchronous
     */
    boolean isAsynchronous();

    /**
     * @return the state whose entry action this is, or null
     */
    UState getEntryInv();

    /**
     * @return the transition whose effect this is, or null
     */
    UTransition getEffectInv();

    /**
     * @return the message whose action this is, or null
     */
    UMessage getMessage();

    /**
     * @return the operation the action calls (a call action's operation), or null
     */
    UOperation getOperation();

    /**
     * Makes the action asynchronous or synchronous.
     *
     * @param asynchronous true for an asynchronous action
     */
    void setAsynchronous(boolean asynchronous);

    /**
     * Sets the message that carries the action.
     *
     * @param message the message
     */
    void setMessage(UMessage message);
}
