package JP.co.obnevio.caddies.uml.Foundation.DataTypes;

/**
 * The changeability of a structural feature or an association end. Besides the constant
 * <code>NONE</code> (not specified), a kind is made from its name, such as "frozen" or
 * "addOnly".
 *
 * Kinds are compared with <code>equals</code>, by name: a kind read from a file or cloned
 * equals the constant of the same name.
 */
public class UChangeableKind extends UKind {

    public static final long serialVersionUID = -1243860497414780237L;

    /** Not specified. */
    public static final UChangeableKind NONE = new UChangeableKind("none");

    /**
     * Creates a kind.
     *
     * @param name the name of the kind
     */
    public UChangeableKind(String name) {
        // Public, unlike the other kinds: any name makes a kind, and nothing limits it to a known
        // set of names.
        super(name);
    }
}
