package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

/**
 * A diagram that draws a state machine: a statechart diagram, or an activity diagram.
 */
public interface UStateChartDiagram extends UDiagram {

    /**
     * Returns the state machine drawn on the diagram.
     *
     * @return the state machine, null if none is set
     */
    UStateMachine getStateMachine();

    /**
     * Sets the state machine drawn on the diagram.
     *
     * @param stateMachine the state machine
     */
    void setStateMachine(UStateMachine stateMachine);
}
