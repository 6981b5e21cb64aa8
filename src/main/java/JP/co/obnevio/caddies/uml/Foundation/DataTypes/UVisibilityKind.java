package JP.co.obnevio.caddies.uml.Foundation.DataTypes;

import java.io.Serializable;

/**
 * The visibility of a model element or a feature.
 *
 * Kinds are compared with <code>equals</code>, by name: a kind read from a file or cloned
 * equals the constant of the same name.
 */
public class UVisibilityKind implements Serializable, Cloneable {

    public static final long serialVersionUID = -5017345416917339118L;

    /** Visible to every element. */
    public static final UVisibilityKind PUBLIC = new UVisibilityKind("public");

    /** Visible to the subclasses. */
    public static final UVisibilityKind PROTECTED = new UVisibilityKind("protected");

    /** Visible inside the owner only. */
    public static final UVisibilityKind PRIVATE = new UVisibilityKind("private");

    /** Visible inside the package. */
    public static final UVisibilityKind PACKAGE = new UVisibilityKind("package");

    /** The name of the kind. */
    public String name;

    /**
     * Creates a kind.
     *
     * @param name the name of the kind
     */
    private UVisibilityKind(String name) {
        this.name = name;
    }

    /**
     * Two kinds are equal when their names are equal.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof UVisibilityKind)) {
            return false;
        }
        String other = ((UVisibilityKind) obj).name;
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
