package JP.co.obnevio.caddies.uml.Foundation.DataTypes;

import java.io.Serializable;

/**
 * The changeability of a structural feature or an association end. Besides the constant
 * <code>NONE</code> (not specified), a kind is made from its name, such as "frozen" or
 * "addOnly".
 *
 * Kinds are compared with <code>equals</code>, by name: a kind read from a file or cloned
 * equals the constant of the same name.
 */
public class UChangeableKind implements Serializable, Cloneable {

    public static final long serialVersionUID = -1243860497414780237L;

    /** Not specified. */
    public static final UChangeableKind NONE = new UChangeableKind("none");

    /** The name of the kind. */
    public String name;

    /**
     * Creates a kind.
     *
     * @param name the name of the kind
     */
    public UChangeableKind(String name) {
        this.name = name;
    }

    /**
     * Two kinds are equal when their names are equal.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof UChangeableKind)) {
            return false;
        }
        String other = ((UChangeableKind) obj).name;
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
