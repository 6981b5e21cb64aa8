package JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagramImp;

/**
 * An activity diagram.
 */
public class UActivityDiagramImp extends UStateChartDiagramImp implements UActivityDiagram {

    public static final long serialVersionUID = -4731259410736925734L;

    public UActivityDiagramImp() {
        super();
    }

    /**
     * The state machine of an activity diagram is its activity graph.
     */
    public UActivityGraph getActivityGraph() {
        return (UActivityGraph) getStateMachine();
    }
}
