package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.List;

/**
 * A vertex of a state machine: a state or a pseudo state, which transitions leave and enter.
 */
public interface UStateVertex extends UModelElement {

    /**
     * Returns the composite state that contains this vertex.
     *
     * @return the container, null for the top state of a state machine
     */
    UCompositeState getContainer();

    /**
     * Sets the composite state that contains this vertex.
     *
     * @param container the container
     */
    void setContainer(UCompositeState container);

    /**
     * Returns the transitions that leave this vertex.
     *
     * @return the list of UTransition
     */
    List getOutgoings();

    /**
     * Adds a transition that leaves this vertex.
     *
     * @param transition the transition
     */
    void addOutgoing(UTransition transition);

    /**
     * Removes a transition that leaves this vertex.
     *
     * @param transition the transition
     */
    void removeOutgoing(UTransition transition);

    /**
     * Returns the transitions that enter this vertex.
     *
     * @return the list of UTransition
     */
    List getIncomings();

    /**
     * Adds a transition that enters this vertex.
     *
     * @param transition the transition
     */
    void addIncoming(UTransition transition);

    /**
     * Removes a transition that enters this vertex.
     *
     * @param transition the transition
     */
    void removeIncoming(UTransition transition);
}
