package JP.co.obnevio.caddies.uml.Foundation.DataTypes;

import java.io.Serializable;

/**
 * The direction of a parameter: a value passed in, or the value the operation returns.
 *
 * Kinds are compared with <code>equals</code>, by name: a kind read from a file or cloned
 * equals the constant of the same name.
 */
public class UParameterDirectionKind implements Serializable, Cloneable {

    public static final long serialVersionUID = 5213046798214357711L;

    /** A value passed in. */
    public static final UParameterDirectionKind IN = new UParameterDirectionKind("in");

    /** The value returned. */
    public static final UParameterDirectionKind RETURN = new UParameterDirectionKind("return");

    /** The name of the kind. */
    public String name;

    private UParameterDirectionKind(String name) {
        this.name = name;
    }

    /**
     * Two kinds are equal when their names are equal.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof UParameterDirectionKind)) {
            return false;
        }
        String other = ((UParameterDirectionKind) obj).name;
        return name == null ? other == null : name.equals(other);
    }

    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }

    /**
     * Returns the name of the kind, as shown in the property views.
     */
    public String toString() {
        return name;
    }

    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError();
        }
    }
}
