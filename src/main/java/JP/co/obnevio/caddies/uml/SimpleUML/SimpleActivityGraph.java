package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityGraph;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;

import unnamed.ModelDocument;

/**
 * The controller of an activity graph: the partitions at its top.
 */
public class SimpleActivityGraph extends SimpleModelElement {

    /**
     * @param entityStore the model store changed
     * @param graph the activity graph worked on
     */
    public SimpleActivityGraph(ModelDocument entityStore, UActivityGraph graph) {
        super(entityStore, graph);
    }

    /**
     * Puts a partition at the top of the activity graph worked on, both sides of the link.
     *
     * @param partition the partition
     */
    public void addPartition(UPartition partition) {
        // The element worked on must be an activity graph, or the cast throws. Each side is
        // prepared just before it changes.
        UActivityGraph graph = (UActivityGraph) element;
        ModelDocument.prepareForChange(graph);
        graph.addPartition(partition);
        ModelDocument.prepareForChange(partition);
        partition.setActivityGraph(graph);
    }

    /**
     * Takes a partition from the top of the activity graph worked on, both sides of the link.
     *
     * @param partition the partition
     */
    public void removePartition(UPartition partition) {
        UActivityGraph graph = (UActivityGraph) element;
        ModelDocument.prepareForChange(graph);
        graph.removePartition(partition);
        ModelDocument.prepareForChange(partition);
        // The partition ends with no graph, even when it was not among this graph's partitions.
        partition.setActivityGraph(null);
    }
}
