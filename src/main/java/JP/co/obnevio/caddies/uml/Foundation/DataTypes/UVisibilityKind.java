package JP.co.obnevio.caddies.uml.Foundation.DataTypes;

/**
 * The visibility of a model element or a feature.
 *
 * Kinds are compared with <code>equals</code>, by name: a kind read from a file or cloned
 * equals the constant of the same name.
 */
public class UVisibilityKind extends UKind {

    public static final long serialVersionUID = -5017345416917339118L;

    /** Visible to every element. */
    public static final UVisibilityKind PUBLIC = new UVisibilityKind("public");

    /** Visible to the subclasses. */
    public static final UVisibilityKind PROTECTED = new UVisibilityKind("protected");

    /** Visible inside the owner only. */
    public static final UVisibilityKind PRIVATE = new UVisibilityKind("private");

    /** Visible inside the package. */
    public static final UVisibilityKind PACKAGE = new UVisibilityKind("package");

    /**
     * Creates a kind.
     *
     * @param name the name of the kind
     */
    private UVisibilityKind(String name) {
        // Private: these four are the only visibilities made here. A kind restored from a file is
        // a new object with the same name, so compare with equals.
        super(name);
    }
}
