package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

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
}
