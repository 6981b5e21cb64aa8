package JP.co.obnevio.caddies.uml.Foundation.DataTypes;

/**
 * The direction of a parameter: a value passed in, or the value the operation returns.
 *
 * Kinds are compared with <code>equals</code>, by name: a kind read from a file or cloned
 * equals the constant of the same name.
 */
public class UParameterDirectionKind extends UKind {

    public static final long serialVersionUID = 5213046798214357711L;

    /** A value passed in. */
    public static final UParameterDirectionKind IN = new UParameterDirectionKind("in");

    /** The value returned. */
    public static final UParameterDirectionKind RETURN = new UParameterDirectionKind("return");

    /**
     * Private: only IN and RETURN are made here. A deserialized kind is a new object, so compare
     * with equals, not ==.
     */
    private UParameterDirectionKind(String name) {
        super(name);
    }
}
