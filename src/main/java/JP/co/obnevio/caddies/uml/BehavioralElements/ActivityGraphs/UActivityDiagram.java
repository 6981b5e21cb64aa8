package JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;

/**
 * An activity diagram: the diagram of an activity graph.
 */
public interface UActivityDiagram extends UStateChartDiagram {

    /**
     * Returns the activity graph drawn on the diagram, the diagram's state machine.
     *
     * @return the activity graph, null if none is set
     */
    UActivityGraph getActivityGraph();
}
