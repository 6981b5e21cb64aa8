package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the composite states of statecharts and activity diagrams that vertices go into, and
 * moves vertices into states and partitions.
 */
public class CompositeStateFactory {

    private CompositeStateFactory() {
    }

    /**
     * Finds the state vertices placed at a point go into: the composite state drawn on top (the
     * least depth) whose presentation holds the point, leaving out the presentations being
     * placed and the submachine and subactivity states, which hold their stub states only; the
     * top state of the diagram's state machine, which is always there, when none does.
     *
     * @param diagram the diagram
     * @param placed the presentations being placed
     * @param point the point, in the diagram's coordinates
     * @return the composite state
     */
    public static UCompositeState findOrCreateComposite(UStateChartDiagram diagram, List placed,
            Pnt2d point) {
        IJomtPresentation found = null;
        List presentations = diagram.getPresentations();
        for (int i = 0; i < presentations.size(); i++) {
            Object p = presentations.get(i);
            if (!(p instanceof IJomtPresentation) || placed.contains(p)
                    || !(((IJomtPresentation) p).getModel() instanceof UCompositeState)
                    || ((IJomtPresentation) p).getModel() instanceof USubmachineState) {
                continue;
            }
            IJomtPresentation state = (IJomtPresentation) p;
            if (state.getBoundsRect().contains(point.x, point.y)
                    && (found == null || state.getDepth() < found.getDepth())) {
                found = state;
            }
        }
        if (found != null) {
            return (UCompositeState) found.getModel();
        }
        return (UCompositeState) diagram.getStateMachine().getTop();
    }

    /**
     * Returns the model elements that move with presentations of state vertices: their models,
     * the vertices nested in the composite states among them at any depth, and the transitions
     * between any two of these vertices, each once.
     *
     * @param presentations the presentations moved; those that show no state vertex are left
     *     out
     * @return the list of UModelElement
     */
    public static List getRelatedElements(List presentations) {
        List elements = new ArrayList();
        for (int i = 0; i < presentations.size(); i++) {
            Object model = ((IUPresentation) presentations.get(i)).getModel();
            if (model instanceof UStateVertex) {
                addWithSubvertices((UStateVertex) model, elements);
            }
        }
        int vertices = elements.size();
        for (int i = 0; i < vertices; i++) {
            List outgoings = ((UStateVertex) elements.get(i)).getOutgoings();
            for (int j = 0; j < outgoings.size(); j++) {
                UTransition transition = (UTransition) outgoings.get(j);
                if (elements.contains(transition.getTarget()) && !elements.contains(transition)) {
                    elements.add(transition);
                }
            }
        }
        return elements;
    }

    /*
     * Adds a vertex and, for a composite state, the vertices in it at any depth.
     */
    private static void addWithSubvertices(UStateVertex vertex, List elements) {
        if (elements.contains(vertex)) {
            return;
        }
        elements.add(vertex);
        if (vertex instanceof UCompositeState) {
            List subvertices = ((UCompositeState) vertex).getSubvertexes();
            for (int i = 0; i < subvertices.size(); i++) {
                addWithSubvertices((UStateVertex) subvertices.get(i), elements);
            }
        }
    }

    /**
     * Moves a vertex from the state it is in into a composite state.
     *
     * @param doc the document changed, in its open transaction
     * @param parent the composite state
     * @param vertex the vertex
     */
    public static void addToComposite(ModelDocument doc, UCompositeState parent,
            UStateVertex vertex) {
        UCompositeState old = vertex.getContainer();
        if (old == parent) {
            return;
        }
        if (old != null) {
            ModelDocument.prepareForChange(old);
            old.removeSubvertex(vertex);
        }
        ModelDocument.prepareForChange(parent);
        parent.addSubvertex(vertex);
        ModelDocument.prepareForChange(vertex);
        vertex.setContainer(parent);
    }

    /**
     * Moves a vertex from the partitions it is in to others, in each orientation of the lanes:
     * a new partition given takes the vertex out of the old one of its orientation.
     *
     * @param doc the document changed, in its open transaction
     * @param presentations the presentations being placed (the vertex's among them)
     * @param oldVertical the partition of a vertical lane the vertex leaves, or null
     * @param oldHorizontal the partition of a horizontal lane the vertex leaves, or null
     * @param newVertical the partition of a vertical lane the vertex goes into, or null to leave
     *     the vertical lanes as they are
     * @param newHorizontal the partition of a horizontal lane the vertex goes into, or null to
     *     leave the horizontal lanes as they are
     * @param vertex the vertex
     * @param partitions the partitions changed are added to it, when not null
     */
    public static void addToPartitions(ModelDocument doc, List presentations,
            UPartition oldVertical, UPartition oldHorizontal, UPartition newVertical,
            UPartition newHorizontal, UStateVertex vertex, List partitions) {
        movePartition(oldVertical, newVertical, vertex, partitions);
        movePartition(oldHorizontal, newHorizontal, vertex, partitions);
    }

    /*
     * Moves the vertex from one partition to another; nothing without a new one.
     */
    private static void movePartition(UPartition old, UPartition partition, UStateVertex vertex,
            List partitions) {
        if (partition == null || old == partition) {
            return;
        }
        if (old != null) {
            ModelDocument.prepareForChange(old);
            old.removeContent(vertex);
        }
        ModelDocument.prepareForChange(partition);
        partition.addContent(vertex);
        if (partitions != null) {
            partitions.add(partition);
        }
    }
}
