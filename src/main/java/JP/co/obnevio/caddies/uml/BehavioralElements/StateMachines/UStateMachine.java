package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

import java.util.List;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * A state machine: the behaviour of a model element (its context), drawn on a statechart or
 * activity diagram.
 */
public interface UStateMachine extends UModelElement {

    /**
     * Returns the diagram the state machine is drawn on.
     *
     * @return the diagram, null if it has none
     */
    UDiagram getDiagram();

    /**
     * Sets the diagram the state machine is drawn on.
     *
     * @param diagram the diagram
     */
    void setDiagram(UDiagram diagram);

    /**
     * Returns the top state: the composite state that contains all states of the machine.
     *
     * @return the top state, null if none is set
     */
    UCompositeState getTop();

    /**
     * Sets the top state.
     *
     * @param top the top state
     */
    void setTop(UCompositeState top);

    /**
     * Returns the model element whose behaviour the state machine describes, such as the
     * package or class an activity diagram was made in.
     *
     * @return the context, null if none is set
     */
    UModelElement getContext();

    /**
     * Sets the model element whose behaviour the state machine describes.
     *
     * @param context the context
     */
    void setContext(UModelElement context);

    /**
     * @return the submachine states (USubmachineState) that stand for this state machine
     */
    List getSubmahinceInvs();

    /**
     * This records a submachine state that stands for this state machine. It is one of the entries
     * getSubmahinceInvs returns.
     */
    void addSubmahinceInv(USubmachineState state);

    /**
     * This takes a submachine state off the entries getSubmahinceInvs returns.
     */
    void removeSubmahinceInv(USubmachineState state);
}
