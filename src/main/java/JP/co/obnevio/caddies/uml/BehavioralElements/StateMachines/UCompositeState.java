package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

import java.util.List;

/**
 * A state that contains sub states.
 */
public interface UCompositeState extends UState {

    /**
     * Returns the vertices (states and pseudostates) this state contains, in their order.
     *
     * @return the list of UStateVertex
     */
    List getSubvertexes();

    /**
     * Adds a vertex to this state.
     *
     * @param vertex the vertex
     */
    void addSubvertex(UStateVertex vertex);

    /**
     * Removes a vertex from this state.
     *
     * @param vertex the vertex
     */
    void removeSubvertex(UStateVertex vertex);
}
