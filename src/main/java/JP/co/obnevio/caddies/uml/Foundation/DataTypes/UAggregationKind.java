package JP.co.obnevio.caddies.uml.Foundation.DataTypes;

/**
 * The aggregation of an association end: none, aggregate (a hollow diamond) or composite (a
 * filled diamond).
 *
 * Kinds are compared with <code>equals</code>, by name: a kind read from a file or cloned
 * equals the constant of the same name.
 */
public class UAggregationKind extends UKind {

    public static final long serialVersionUID = 3115466011730473592L;

    /** No aggregation. */
    public static final UAggregationKind NONE = new UAggregationKind("none");

    /** The end is the whole of a shared aggregation. */
    public static final UAggregationKind AGGREGATE = new UAggregationKind("aggregate");

    /** The end is the whole of a composition. */
    public static final UAggregationKind COMPOSITE = new UAggregationKind("composite");

    /**
     * Creates a kind.
     *
     * @param name the name of the kind
     */
    private UAggregationKind(String name) {
        // Private, so only these three constants are made here. Serialization does not call the
        // constructor, so a restored kind is a new object: compare with equals, never ==.
        super(name);
    }
}
