package JP.co.obnevio.caddies.uml.Foundation.DataTypes;

import java.io.Serializable;

/**
 * The scope of a feature or the target scope of an association end: each instance has its own,
 * or the classifier has one for all.
 *
 * Kinds are compared with <code>equals</code>, by name: a kind read from a file or cloned
 * equals the constant of the same name.
 */
public class UScopeKind implements Serializable, Cloneable {

    public static final long serialVersionUID = 8370561947251136404L;

    /** One per instance. */
    public static final UScopeKind INSTANCE = new UScopeKind("instance");

    /** One for the classifier. */
    public static final UScopeKind CLASSIFIER = new UScopeKind("classifier");

    /** The name of the kind. */
    public String name;

    /**
     * Creates a kind.
     *
     * @param name the name of the kind
     */
    private UScopeKind(String name) {
        this.name = name;
    }

    /**
     * Two kinds are equal when their names are equal.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof UScopeKind)) {
            return false;
        }
        String other = ((UScopeKind) obj).name;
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
