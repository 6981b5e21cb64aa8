package JP.co.obnevio.caddies.uml.Foundation.DataTypes;

import java.io.Serializable;

/**
 * The name of a model element.
 */
public class UName implements Serializable, Cloneable {

    public static final long serialVersionUID = -3381760313318930811L;

    /** The name text. */
    public String name;

    /**
     * Creates a name.
     *
     * @param name the name text
     */
    public UName(String name) {
        // UName has no equals of its own, so two names compare by identity; compare getName() to
        // compare text.
        this.name = name;
    }

    /**
     * Returns the name text.
     *
     * @return the name text
     */
    public String getName() {
        return name;
    }

    /**
     * A shallow copy is enough, since the only field is an immutable String.
     */
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError();
        }
    }
}
