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

    /**
     * @return the deepest level of the partitions of the horizontal lanes
     */
    int getHorizontalMaxLevel();

    /**
     * @param level the deepest level of the partitions of the horizontal lanes
     */
    void setHorizontalMaxLevel(int level);

    /**
     * @return the deepest level of the partitions of the vertical lanes
     */
    int getVerticalMaxLevel();

    /**
     * @param level the deepest level of the partitions of the vertical lanes
     */
    void setVerticalMaxLevel(int level);
}
