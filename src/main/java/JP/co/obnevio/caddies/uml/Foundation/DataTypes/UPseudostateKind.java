package JP.co.obnevio.caddies.uml.Foundation.DataTypes;

/**
 * The kind of a pseudostate: the initial node, a history, a fork or join of concurrent flows,
 * or a junction or choice between flows.
 *
 * Kinds are compared with <code>equals</code>, by name: a kind read from a file or cloned
 * equals the constant of the same name.
 */
public class UPseudostateKind extends UKind {

    /**
     * This value must stay fixed, or stored models holding pseudostates no longer deserialize.
     */
    public static final long serialVersionUID = -3927218418215290465L;

    /** Where the flow starts. */
    public static final UPseudostateKind INITIAL = new UPseudostateKind("initial");

    /** The most recent state configuration of the whole composite state. */
    public static final UPseudostateKind DEEP_HISTORY = new UPseudostateKind("deepHistory");

    /** The most recent direct substate of the composite state. */
    public static final UPseudostateKind SHALLOW_HISTORY = new UPseudostateKind("shallowHistory");

    /** Splits a flow into concurrent flows. */
    public static final UPseudostateKind FORK = new UPseudostateKind("fork");

    /** Joins concurrent flows into one. */
    public static final UPseudostateKind JOIN = new UPseudostateKind("join");

    /** Merges flows, or splits one flow by static conditions. */
    public static final UPseudostateKind JUNCTION = new UPseudostateKind("junction");

    /** Splits a flow by conditions evaluated when it is reached (a decision). */
    public static final UPseudostateKind CHOICE = new UPseudostateKind("choice");

    /**
     * Creates a kind.
     *
     * @param name the name of the kind
     */
    private UPseudostateKind(String name) {
        // Private, so these seven constants are the only kinds made here. Serialization bypasses
        // the constructor, so a restored kind is another object; tests on the kind must use
        // equals, never ==.
        super(name);
    }
}
