package JP.co.obnevio.caddies.uml.Foundation.DataTypes;

import java.io.Serializable;

/**
 * The base of the enumerated kinds of the metamodel (aggregation, changeability, scope,
 * visibility, parameter direction, pseudostate).
 *
 * Kinds are compared with <code>equals</code>, by class and name: a kind read from a file or
 * cloned equals the constant of the same name.
 */
public abstract class UKind implements Serializable, Cloneable {

    public static final long serialVersionUID = 6280354416205123780L;

    /** The name of the kind. */
    public String name;

    /**
     * Creates a kind.
     *
     * @param name the name of the kind
     */
    protected UKind(String name) {
        this.name = name;
    }

    /**
     * Two kinds are equal when they are of the same class and their names are equal.
     */
    public boolean equals(Object obj) {
        // Exact classes are compared, so UAggregationKind.NONE and UChangeableKind.NONE, both
        // named "none", are unequal. Null is never equal.
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        String other = ((UKind) obj).name;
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
            // A shallow copy is enough, since the only field is an immutable String name.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError();
        }
    }
}
