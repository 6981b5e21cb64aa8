package JP.co.obnevio.caddies.uml.profile;

import java.io.Serializable;
import java.util.Objects;

/**
 * The definition of a stereotype in a UML profile. A definition is identified by its UUID, so
 * the same definition can be found in the profiles of two projects.
 */
public class StereotypeDefinition implements Serializable {

    public static final long serialVersionUID = 6005724932734123540L;

    /** The UUID of the definition. */
    private String uuid;

    /** The stereotype name, such as "entity". */
    private String name;

    /**
     * Creates a definition.
     *
     * @param uuid the UUID of the definition
     * @param name the stereotype name
     */
    public StereotypeDefinition(String uuid, String name) {
        // Neither value is checked; either may be null, and two nulls count as the same in equals.
        this.uuid = uuid;
        this.name = name;
    }

    /**
     * Returns the UUID of the definition.
     *
     * @return the UUID
     */
    public String getUuid() {
        return uuid;
    }

    /**
     * Returns the stereotype name.
     *
     * @return the name, such as "entity"
     */
    public String getName() {
        return name;
    }

    /**
     * Two definitions are equal when they have the same UUID and the same stereotype name, so a
     * definition renamed in one project differs from its counterpart in another. A definition
     * never equals null.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof StereotypeDefinition)) {
            return false;
        }
        StereotypeDefinition other = (StereotypeDefinition) obj;
        return Objects.equals(uuid, other.uuid) && Objects.equals(name, other.name);
    }

    public int hashCode() {
        // Only the UUID is hashed: equal definitions always share it, and definitions that differ
        // only in name fall in the same bucket. A null UUID hashes to 0.
        return uuid == null ? 0 : uuid.hashCode();
    }
}
