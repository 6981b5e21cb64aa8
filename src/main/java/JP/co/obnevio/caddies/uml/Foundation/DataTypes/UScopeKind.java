package JP.co.obnevio.caddies.uml.Foundation.DataTypes;

/**
 * The scope of a feature or the target scope of an association end: each instance has its own,
 * or the classifier has one for all.
 *
 * Kinds are compared with <code>equals</code>, by name: a kind read from a file or cloned
 * equals the constant of the same name.
 */
public class UScopeKind extends UKind {

    public static final long serialVersionUID = 8370561947251136404L;

    /** One per instance. */
    public static final UScopeKind INSTANCE = new UScopeKind("instance");

    /** One for the classifier. */
    public static final UScopeKind CLASSIFIER = new UScopeKind("classifier");

    /**
     * Creates a kind.
     *
     * @param name the name of the kind
     */
    private UScopeKind(String name) {
        // Private: INSTANCE and CLASSIFIER are the only kinds made here. A restored copy is a new
        // object, so test with equals.
        super(name);
    }
}
