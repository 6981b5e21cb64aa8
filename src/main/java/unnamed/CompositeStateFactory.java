/*
 * Works on the model of state and activity diagrams while presentations are dropped.
 * findOrCreateComposite finds the state under a point, leaving out what moves (getRelatedElements,
 * addWithSubvertices), and turns a simple state into a composite through makeComposite.
 * makeComposite builds replacement objects, copies their public state by reflection (copyFields),
 * redirects every reference in the document and swaps registrations and observers. addToComposite
 * and putOverContainer nest a vertex and lift its presentations over the container's boxes,
 * recursing through nested states; addToPartitions moves a vertex between swimlane partitions. The
 * mutators call ModelDocument.prepareForChange before each change and expect an open transaction.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jcontrol.ImportModelCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.PresentationFinder;
import JP.co.obnevio.caddies.jomt.jmodel.CompositeStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISimpleStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStubStatePresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeStateImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USimpleStateImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleCompositeState;
import JP.co.obnevio.caddies.uml.util.ExObservable;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.undo.StateEditable;

/**
 * Finds the composite states of statecharts and activity diagrams that vertices go into, and
 * moves vertices into states and partitions.
 */
public class CompositeStateFactory {

    /**
     * No instances; every method is static.
     */
    private CompositeStateFactory() {
    }

    /**
     * Finds the state vertices placed at a point go into: the composite state drawn on top (the
     * least depth) whose presentation holds the point, leaving out the states being placed with
     * the states in them at any depth (a state never goes into itself) and the submachine and
     * subactivity states, which hold their stub states only (stub states placed go into such a
     * state alone); the top state of the diagram's state machine, which is always there, when
     * none does. A plain simple state found there is made a composite state first
     * (makeComposite).
     *
     * @param diagram the diagram
     * @param placed the presentations being placed
     * @param point the point, in the diagram's coordinates
     * @return the composite state
     */
    public static UCompositeState findOrCreateComposite(UStateChartDiagram diagram,
            List placed, final Pnt2d point) {
        // Everything that moves with the placed presentations, nested vertices and transitions
        // included; none of it is ever accepted as the target, so a state is never dropped into
        // itself or into a state inside it.
        final List moving = getRelatedElements(placed);
        // True only for a non-empty list whose entries are all stub-state presentations: [stub,
        // stub] gives true, while [stub, simple] and the empty list give false.
        boolean stubs = !placed.isEmpty();
        for (int i = 0; i < placed.size(); i++) {
            stubs &= placed.get(i) instanceof IStubStatePresentation;
        }
        final boolean stubsOnly = stubs;
        // In stubs-only mode only submachine states pass. Otherwise composite states and
        // USimpleStateImp pass, with submachine states explicitly refused. In both modes the box
        // must also hold the point.
        IJomtPresentation found = PresentationFinder.findTopBoxAt(diagram,
                new PresentationFinder.BoxTest() {
                    public boolean accepts(IJomtPresentation state) {
                        return !moving.contains(state.getModel())
                                && (stubsOnly ? state.getModel() instanceof USubmachineState
                                        : (state.getModel() instanceof UCompositeState
                                        || state.getModel() instanceof USimpleStateImp)
                                && !(state.getModel() instanceof USubmachineState))
                                && state.getBoundsRect().contains(point.x, point.y);
                    }
                });
        // A simple state found under the point is first replaced by a composite, and that new
        // composite is returned.
        if (found instanceof ISimpleStatePresentation) {
            return makeComposite((USimpleStateImp) found.getModel());
        }
        if (found != null) {
            return (UCompositeState) found.getModel();
        }
        // When no accepted box holds the point, the vertices go into the top state.
        return diagram.getStateMachine().getTop();
    }

    /**
     * Makes a simple state a composite state: a composite state takes its place, with its id,
     * name, actions, transitions and all that refers to it, and a composite state's presentation
     * takes the place of each of its presentations, where they are. In the transaction open, or
     * in one of its own.
     *
     * @param simple the simple state
     * @return the composite state
     */
    public static UCompositeState makeComposite(USimpleStateImp simple) {
        // own is true when no transaction is open; the method then opens and ends one of its own,
        // and otherwise works inside the caller's.
        ModelDocument doc = AppContext.projectManager.getProject().doc;
        boolean own = !doc.isInTransaction();
        UCompositeStateImp composite = new UCompositeStateImp();
        // Keyed by identity, so each old object maps to its new one by reference, whatever equals
        // says: the simple state maps to the composite, and each presentation to a fresh
        // CompositeStatePresentation.
        Map replaced = new IdentityHashMap();
        replaced.put(simple, composite);
        List presentations = simple.getPresentations();
        for (int i = 0; i < presentations.size(); i++) {
            replaced.put(presentations.get(i), new CompositeStatePresentation());
        }
        try {
            if (own) {
                doc.beginTransaction();
            }
            List entities = doc.getAllEntities();
            // The new objects join the entities walked below; they are map values, not keys, so
            // their copied references to old objects are redirected too.
            entities.addAll(replaced.values());
            for (Iterator it = replaced.entrySet().iterator(); it.hasNext();) {
                Map.Entry entry = (Map.Entry) it.next();
                // Copying comes before redirecting, so a field that the new composite presentation
                // copies from the old one still refers to the simple state until the loop below
                // turns it to the composite.
                copyFields(entry.getKey(), entry.getValue());
                if (entry.getValue() instanceof CompositeStatePresentation) {
                    // It grows to hold its states, from a size given to the simple state by hand.
                    ((CompositeStatePresentation) entry.getValue()).doAutoResize = true;
                }
            }
            // Each entity except the replaced originals has its references to map keys turned to
            // the matching values; the originals themselves are left untouched.
            for (int i = 0; i < entities.size(); i++) {
                if (!replaced.containsKey(entities.get(i))) {
                    ImportModelCommand.redirect(entities.get(i), replaced, null);
                }
            }
            for (Iterator it = replaced.entrySet().iterator(); it.hasNext();) {
                Map.Entry entry = (Map.Entry) it.next();
                // The old objects leave the document's registry and the new ones take their place,
                // so from here on the document tracks the composite.
                doc.unregister((StateEditable) entry.getKey());
                doc.register((StateEditable) entry.getValue());
                if (entry.getValue() instanceof IUPresentation) {
                    // The old presentations stop observing the simple state and the new ones
                    // observe the composite.
                    simple.deleteObserver((IUPresentation) entry.getKey());
                    composite.addObserver((IUPresentation) entry.getValue());
                    // the lines redirected to the new box (note anchors ...) follow it
                    List observers = ((ExObservable) entry.getKey()).getObservers();
                    // getObservers may return null, and then nothing is copied.
                    for (int i = 0; observers != null && i < observers.size(); i++) {
                        if (observers.get(i) instanceof IUPresentation) {
                            ((IUPresentation) entry.getValue())
                                .addObserver((IUPresentation) observers.get(i));
                        }
                    }
                }
            }
            if (own) {
                doc.endTransaction();
            }
        } catch (BadTransactionException e) {
            ErrorHandler.logException(e);
            doc.abortTransaction();
        }
        return composite;
    }

    /*
     * Gives the new entity the state of the old one, of the classes they share; lists, maps and
     * points are copied, so that turning the new entity's references, moving it or changing its
     * style leaves the old one's as they were.
     */
    private static void copyFields(Object from, Object to) {
        // The fields to copy come from ImportModelCommand.stateFields for the old object's class
        // and are set on the new object.
        List fields = ImportModelCommand.stateFields(from.getClass());
        for (int i = 0; i < fields.size(); i++) {
            Field field = (Field) fields.get(i);
            try {
                Object value = field.get(from);
                // Collections and points are copied one level deep: a List field gets a new
                // ArrayList holding the same elements, so the elements themselves are shared.
                field.set(to, value instanceof List ? new ArrayList((List) value)
                        : value instanceof Map ? new HashMap((Map) value)
                        : value instanceof Pnt2d ? new Pnt2d((Pnt2d) value)
                        : value instanceof Vec2d ? new Vec2d((Vec2d) value) : value);
            } catch (IllegalAccessException e) {
                // Only public fields are read and set.
            }
        }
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
        // The vertices are gathered first and the transitions are appended after them.
        List elements = new ArrayList();
        for (int i = 0; i < presentations.size(); i++) {
            Object model = ((IUPresentation) presentations.get(i)).getModel();
            if (model instanceof UStateVertex) {
                addWithSubvertices((UStateVertex) model, elements);
            }
        }
        // The count is fixed before any transition is appended, so the loop reads only vertices
        // and the cast to UStateVertex holds.
        int vertices = elements.size();
        for (int i = 0; i < vertices; i++) {
            List outgoings = ((UStateVertex) elements.get(i)).getOutgoings();
            for (int j = 0; j < outgoings.size(); j++) {
                UTransition transition = (UTransition) outgoings.get(j);
                // Only outgoing transitions are read, so the source always moves; a transition is
                // kept when its target moves too. With A and B moving, A→B is added and A→C is
                // not.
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
    static void addWithSubvertices(UStateVertex vertex, List elements) {
        // Stops at a vertex already gathered, so a vertex reached through several presentations,
        // or nested in a state already added, appears once.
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
        // SimpleCompositeState moves the vertex in the model; its presentations are then drawn
        // over the new container.
        new SimpleCompositeState(doc, parent).addSubvertex(vertex);
        putOverContainer(vertex);
    }

    /**
     * Draws the presentations of a vertex over the boxes of the composite state that holds it.
     *
     * @param vertex the vertex, in the document's open transaction
     */
    public static void putOverContainer(UStateVertex vertex) {
        // A vertex without a container has no boxes to go over.
        if (vertex.getContainer() == null) {
            return;
        }
        List boxes = vertex.getContainer().getPresentations();
        for (int i = 0; i < boxes.size(); i++) {
            putOver(vertex, (IJomtPresentation) boxes.get(i));
        }
    }

    /*
     * Draws the presentations of a vertex on the diagram of a box over it, and so the vertices in
     * a composite state over their state.
     */
    private static void putOver(UStateVertex vertex, IJomtPresentation box) {
        List presentations = vertex.getPresentations();
        for (int i = 0; i < presentations.size(); i++) {
            IJomtPresentation p = (IJomtPresentation) presentations.get(i);
            // Skipped are presentations on another diagram and those already drawn over the box (a
            // smaller depth). With the box at depth 3, a presentation at 5 or 3 moves to 2, while
            // one at 1 stays.
            if (p.getDiagram() != box.getDiagram() || p.getDepth() < box.getDepth()) {
                continue;
            }
            // Registered for undo before its depth changes.
            ModelDocument.prepareForChange(p);
            p.setDepth(box.getDepth() - 1);
            if (vertex instanceof UCompositeState) {
                List subvertices = ((UCompositeState) vertex).getSubvertexes();
                for (int j = 0; j < subvertices.size(); j++) {
                    // Nested vertices go over the presentation just moved, so each level sits one
                    // above its parent on the same diagram.
                    putOver((UStateVertex) subvertices.get(j), p);
                }
            }
        }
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
        // The two orientations are handled on their own; either may change without the other.
        movePartition(oldVertical, newVertical, vertex, partitions);
        movePartition(oldHorizontal, newHorizontal, vertex, partitions);
    }

    /*
     * Moves the vertex from one partition to another; nothing without a new one.
     */
    private static void movePartition(UPartition old, UPartition partition, UStateVertex vertex,
            List partitions) {
        // With no new partition, or the vertex already in it, nothing changes and the vertex stays
        // in the old one.
        if (partition == null || old == partition) {
            return;
        }
        // Without an old partition, the vertex is only added to the new one.
        if (old != null) {
            ModelDocument.prepareForChange(old);
            old.removeContent(vertex);
        }
        ModelDocument.prepareForChange(partition);
        partition.addContent(vertex);
        // Only the partition the vertex goes into is recorded; the one it leaves is not.
        if (partitions != null) {
            partitions.add(partition);
        }
    }
}
