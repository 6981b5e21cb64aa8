package unnamed;

import java.util.UUID;

/**
 * Makes the ids of model elements, presentations and fonts. Ids are random UUID strings, so ids
 * made in different projects and sessions do not meet; merging projects by id relies on that.
 */
public class IdGenerator {

    /**
     * @return a new id, different from every other id made
     */
    public static String newId() {
        // randomUUID gives a version 4 UUID, 36 characters with its hyphens.
        return UUID.randomUUID().toString();
    }
}
