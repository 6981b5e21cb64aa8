package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostate;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPseudostateKind;

import java.util.List;

import unnamed.ModelDocument;

/**
 * The controller of a composite state: the states and pseudo states directly in it, its
 * subvertices.
 */
public class SimpleCompositeState extends SimpleModelElement {

    public SimpleCompositeState() {
    }

    /**
     * @param entityStore the model store changed
     */
    public SimpleCompositeState(ModelDocument entityStore) {
        super(entityStore);
    }

    /**
     * @param entityStore the model store changed
     * @param state the composite state worked on
     */
    public SimpleCompositeState(ModelDocument entityStore, UCompositeState state) {
        super(entityStore, state);
    }

    /**
     * Puts a vertex into the composite state worked on, out of the one it was in.
     *
     * @param vertex the vertex
     */
    public void addSubvertex(UStateVertex vertex) {
        // Nothing is recorded when the vertex is already in this state, both by its container and
        // in the state's list.
        UCompositeState state = (UCompositeState) element;
        UCompositeState old = vertex.getContainer();
        // Both checks are needed: a vertex whose container is this state but which is missing from
        // the list is still added.
        if (old == state && state.getSubvertexes().contains(vertex)) {
            return;
        }
        // The old container gives the vertex up first, so no two states list it.
        if (old != null && old != state) {
            ModelDocument.prepareForChange(old);
            old.removeSubvertex(vertex);
        }
        // The state's list and the vertex's container are set together, keeping the two sides in
        // step.
        ModelDocument.prepareForChange(state);
        state.addSubvertex(vertex);
        ModelDocument.prepareForChange(vertex);
        vertex.setContainer(state);
    }

    /**
     * @return the drawn initial pseudo state directly in the composite state worked on, or null
     */
    public UPseudostate getInitialState() {
        return findPseudostate((UCompositeState) element, UPseudostateKind.INITIAL, null);
    }

    /**
     * @param state a composite state
     * @return true when a drawn initial pseudo state is directly in it
     */
    public boolean hasInitialState(UCompositeState state) {
        return findPseudostate(state, UPseudostateKind.INITIAL, null) != null;
    }

    /**
     * @param state a composite state
     * @return true when a drawn history pseudo state, deep or shallow, is directly in it
     */
    public boolean hasHistory(UCompositeState state) {
        return findPseudostate(state, UPseudostateKind.DEEP_HISTORY,
                UPseudostateKind.SHALLOW_HISTORY) != null;
    }

    /*
     * The first pseudo state directly in the state of one of the kinds (the second may be null)
     * that a diagram shows: one taken off the diagrams but left in the model is not counted.
     */
    private static UPseudostate findPseudostate(UCompositeState state, UPseudostateKind kind,
            UPseudostateKind otherKind) {
        // A null state has no pseudo states, so hasInitialState(null) and hasHistory(null) are
        // false.
        if (state == null) {
            return null;
        }
        List vertices = state.getSubvertexes();
        for (int i = 0; i < vertices.size(); i++) {
            if (vertices.get(i) instanceof UPseudostate
                    && !((UPseudostate) vertices.get(i)).getPresentations().isEmpty()) {
                UPseudostateKind k = ((UPseudostate) vertices.get(i)).getKind();
                // kind is never null and is compared first, so a vertex without a kind does not
                // throw.
                if (kind.equals(k) || (otherKind != null && otherKind.equals(k))) {
                    // The first match in subvertex order wins.
                    return (UPseudostate) vertices.get(i);
                }
            }
        }
        return null;
    }
}
