package unnamed;

/**
 * An element owned by different namespaces in the two projects; the conflict holds the two
 * ownerships (the base one may be null). By default the element moves as in the merged project.
 */
public class OwnershipConflict extends MergeConflict {

    /**
     * @param first the ownership in the base project, or null
     * @param second the ownership in the merged project
     */
    public OwnershipConflict(Object first, Object second) {
        super(first, second, false);
    }

    public String getDescription() {
        // A fixed word, the same for every ownership conflict.
        return "Moved";
    }
}
