package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * A transition between two state vertices, fired by its trigger when its guard holds, running
 * its effect. The guard, the effect and the trigger are entities of their own in the model.
 */
public interface UTransition extends UModelElement {

    /**
     * @return the guard, or null when the transition has none
     */
    UGuard getGuard();

    /**
     * @return the effect, or null when the transition has none
     */
    UAction getEffect();

    /**
     * @return the trigger, or null when the transition has none
     */
    UEvent getTrigger();

    /**
     * Returns the vertex the transition leaves.
     *
     * @return the source, null if none is set
     */
    UStateVertex getSource();

    /**
     * Sets the vertex the transition leaves.
     *
     * @param source the source
     */
    void setSource(UStateVertex source);

    /**
     * Returns the vertex the transition enters.
     *
     * @return the target, null if none is set
     */
    UStateVertex getTarget();

    /**
     * Sets the vertex the transition enters.
     *
     * @param target the target
     */
    void setTarget(UStateVertex target);

    /**
     * Returns the state that handles the transition inside itself (an internal transition).
     *
     * @return the state, null for a transition between vertices
     */
    UState getInternalTransitionInv();
}
