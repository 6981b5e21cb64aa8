/*
 * Edits state vertices in the model store and keeps their links consistent. A new vertex is
 * registered, made the element worked on, and placed in a composite state. A state's entry action
 * is read and written as a parameter, and is created, renamed or dropped as the text asks. Removal
 * cuts every transition, the container link and partition memberships before the inherited
 * removal. Every mutation is preceded by prepareForChange on the element it touches.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UActionImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.ModelDocument;

/**
 * The controller of a state vertex (a state, a pseudo state, an action or object flow state):
 * the composite state it is in, and the transitions and partitions that go with it.
 */
public class SimpleStateVertex extends SimpleModelElement {

    public SimpleStateVertex() {
    }

    /**
     * @param entityStore the model store changed
     */
    public SimpleStateVertex(ModelDocument entityStore) {
        super(entityStore);
    }

    /**
     * @param entityStore the model store changed
     * @param vertex the vertex worked on
     */
    public SimpleStateVertex(ModelDocument entityStore, UStateVertex vertex) {
        super(entityStore, vertex);
    }

    /**
     * Sets the composite state the vertex worked on is in; its subvertices are left as they are.
     *
     * @param container the composite state, or null
     */
    public void setContainer(UCompositeState container) {
        ModelDocument.prepareForChange(element);
        ((UStateVertex) element).setContainer(container);
    }

    /**
     * Registers a new vertex, works on it from then on and puts it into a composite state.
     *
     * @param vertex the new vertex
     * @param parent the composite state it goes into, or null for none
     */
    protected void addNewVertex(UStateVertex vertex, UCompositeState parent) {
        // Registration and setElement come before the container step, so the vertex is known to
        // the store when it is added as a subvertex.
        entityStore.register(vertex);
        setElement(vertex);
        if (parent != null) {
            // The parent's own controller does the adding.
            new SimpleCompositeState(entityStore, parent).addSubvertex(vertex);
        }
    }

    /**
     * @return the name ("n0") and, for a state, the name of its entry action ("e7", empty for
     *     none)
     */
    public Map getParameters() {
        // The inherited parameters are extended, not replaced.
        Map parameters = super.getParameters();
        if (element instanceof UState) {
            UAction entry = ((UState) element).getEntry();
            parameters.put("e7", entry != null ? entry.getNameString() : "");
        }
        return parameters;
    }

    /**
     * Applies the name ("n0") and, for a state, its entry action ("e7"): the entry action is
     * renamed, or made when the state has none; an empty text takes it away, except from an
     * action state, whose action it is.
     */
    public void setParameters(Map parameters) {
        // The name is applied first; a missing or non-string "e7", or a vertex that is not a
        // state, stops after that.
        super.setParameters(parameters);
        Object text = parameters.get("e7");
        if (!(text instanceof String) || !(element instanceof UState)) {
            return;
        }
        UState state = (UState) element;
        UAction entry = state.getEntry();
        // Dropping: a state whose entry is named "init" and is given "" loses the entry, and the
        // action is also unregistered from the store.
        if ("".equals(text) && entry != null && !(state instanceof UActionState)) {
            ModelDocument.prepareForChange(state);
            state.setEntry(null);
            entityStore.unregister(entry);
            // notify and redraw run here because the early return skips the common tail below.
            notify(state);
            redraw(state);
            return;
        }
        // An empty text on a state without an entry changes nothing. An action state does not stop
        // here, so it gets an entry even with an empty name.
        if (entry == null && "".equals(text) && !(state instanceof UActionState)) {
            return;
        }
        if (entry == null) {
            // A missing entry is created, registered and linked both ways: setEntryInv on the
            // action and setEntry on the state.
            UActionImp created = new UActionImp();
            entityStore.register(created);
            created.setEntryInv(state);
            ModelDocument.prepareForChange(state);
            state.setEntry(created);
            entry = created;
        }
        // Renaming always goes through prepareForChange, even for an action that was just created.
        ModelDocument.prepareForChange(entry);
        entry.setNameString((String) text);
        notify(state);
        // The boxes of the state and of the states holding it fit the entry in this transaction.
        redraw(state);
    }

    /**
     * Removes the vertex worked on with the transitions that leave or enter it, after taking it
     * out of its composite state and the partitions it is in.
     */
    public void remove() {
        UStateVertex vertex = (UStateVertex) element;
        // The transitions are copied into a new list first, because removeTransition edits the
        // vertex's outgoing and incoming lists while the loop runs. A transition from the vertex
        // to itself appears twice in the copy.
        List transitions = new ArrayList(vertex.getOutgoings());
        transitions.addAll(vertex.getIncomings());
        for (int i = 0; i < transitions.size(); i++) {
            removeTransition(entityStore, (UTransition) transitions.get(i));
        }
        UCompositeState container = vertex.getContainer();
        if (container != null) {
            ModelDocument.prepareForChange(container);
            container.removeSubvertex(vertex);
        }
        // Partitions are found by scanning every entity in the store, so this step grows with the
        // size of the model.
        List entities = entityStore.getAllEntities();
        for (int i = 0; i < entities.size(); i++) {
            if (entities.get(i) instanceof UPartition
                    && ((UPartition) entities.get(i)).getContents().contains(vertex)) {
                UPartition partition = (UPartition) entities.get(i);
                ModelDocument.prepareForChange(partition);
                partition.removeContent(vertex);
            }
        }
        // The inherited removal runs only after every link has been cut.
        super.remove();
    }

    /**
     * Removes a transition: it leaves its source and its target, and goes from the model store
     * with its presentations.
     *
     * @param entityStore the model store changed
     * @param transition the transition
     */
    public static void removeTransition(ModelDocument entityStore, UTransition transition) {
        // Source and target are detached independently; a missing end is skipped.
        UStateVertex source = transition.getSource();
        if (source != null) {
            ModelDocument.prepareForChange(source);
            source.removeOutgoing(transition);
        }
        UStateVertex target = transition.getTarget();
        if (target != null) {
            ModelDocument.prepareForChange(target);
            target.removeIncoming(transition);
        }
        // A new controller on the transition does the final removal.
        new SimpleModelElement(entityStore, transition).remove();
    }
}
