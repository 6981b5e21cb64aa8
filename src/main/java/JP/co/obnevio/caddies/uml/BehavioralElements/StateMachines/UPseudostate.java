package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPseudostateKind;

/**
 * A pseudostate: a vertex the flow passes through without staying, such as the initial node,
 * a fork, a join or a decision.
 */
public interface UPseudostate extends UStateVertex {

    /**
     * Returns the kind.
     *
     * @return the kind
     */
    UPseudostateKind getKind();

    /**
     * Sets the kind.
     *
     * @param kind the kind
     */
    void setKind(UPseudostateKind kind);
}
