package JP.co.obnevio.caddies.uml.Foundation.DataTypes;

import java.io.Serializable;

/**
 * The aggregation of an association end: none, aggregate (a hollow diamond) or composite (a
 * filled diamond).
 *
 * Kinds are compared with <code>equals</code>, by name: a kind read from a file or cloned
 * equals the constant of the same name.
 */
public class UAggregationKind implements Serializable, Cloneable {

    public static final long serialVersionUID = 3115466011730473592L;

    /** No aggregation. */
    public static final UAggregationKind NONE = new UAggregationKind("none");

    /** The end is the whole of a shared aggregation. */
    public static final UAggregationKind AGGREGATE = new UAggregationKind("aggregate");

    /** The end is the whole of a composition. */
    public static final UAggregationKind COMPOSITE = new UAggregationKind("composite");

    /** The name of the kind. */
    public String name;

    /**
     * Creates a kind.
     *
     * @param name the name of the kind
     */
    private UAggregationKind(String name) {
        this.name = name;
    }

    /**
     * Two kinds are equal when their names are equal.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof UAggregationKind)) {
            return false;
        }
        String other = ((UAggregationKind) obj).name;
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
