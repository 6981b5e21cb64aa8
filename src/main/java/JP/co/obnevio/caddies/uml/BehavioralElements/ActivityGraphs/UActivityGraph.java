package JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;

import java.util.List;

/**
 * An activity graph: the state machine of an activity diagram, whose states are activities
 * (action states), grouped in partitions (swimlanes).
 */
public interface UActivityGraph extends UStateMachine {

    /**
     * Returns the partitions, in their order.
     *
     * @return the list of UPartition
     */
    List getPartitions();

    /**
     * Appends a partition.
     *
     * @param partition the partition
     */
    void addPartition(UPartition partition);

    /**
     * Removes a partition.
     *
     * @param partition the partition
     */
    void removePartition(UPartition partition);
}
