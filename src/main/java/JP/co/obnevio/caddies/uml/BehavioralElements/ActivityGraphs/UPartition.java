package JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.List;

/**
 * A partition of an activity graph, drawn as a swimlane. Partitions nest: a partition may be a
 * sub group of a super partition.
 */
public interface UPartition extends UModelElement {

    /**
     * @return the partition this one is a sub group of, or null for a partition at the top
     */
    UPartition getSuperPartition();

    /**
     * @param partition the partition this one is a sub group of, null for the top
     */
    void setSuperPartition(UPartition partition);

    /**
     * Adds a sub group.
     *
     * @param partition the partition nested in this one
     */
    void addSubGroup(UPartition partition);

    /**
     * Removes a sub group.
     *
     * @param partition the partition nested in this one
     */
    void removeSubGroup(UPartition partition);

    /**
     * @return the partitions nested in this one (the sub groups), in their order
     */
    List getSubGroup();

    /**
     * Returns how deep the partition is nested: 0 for a partition at the top (the global
     * swimlane of a diagram), 1 for its sub groups, and so on.
     *
     * @return the number of super partitions above this one
     */
    int getLevel();

    /**
     * @return true when the partition stands for a dimension of the diagram's lanes
     */
    boolean isDimension();

    /**
     * @param dimension true when the partition stands for a dimension of the diagram's lanes
     */
    void setDimension(boolean dimension);

    /**
     * Returns the elements (the states) in this partition (swimlane).
     *
     * @return the list of UModelElement
     */
    List getContents();

    /**
     * Adds an element to this partition.
     *
     * @param element the element
     */
    void addContent(UModelElement element);

    /**
     * Removes an element from this partition.
     *
     * @param element the element
     */
    void removeContent(UModelElement element);

    /**
     * Takes all the elements out of this partition.
     */
    void removeAllContents();

    /**
     * @return the activity graph the partition is a partition of, or null
     */
    UActivityGraph getActivityGraph();

    /**
     * @param graph the activity graph the partition is a partition of, or null
     */
    void setActivityGraph(UActivityGraph graph);

    /**
     * @return true for an external partition: one that stands for something outside the
     *     activity, as UML's external partitions
     */
    boolean isExternal();

    /**
     * @param external true for an external partition
     */
    void setExternal(boolean external);
}
