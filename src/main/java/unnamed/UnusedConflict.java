package unnamed;

/**
 * A difference the merge shows but leaves alone: it is excluded from the resolutions.
 */
public class UnusedConflict extends MergeConflict {

    /**
     * @param first the element of the base project, or null
     * @param second the element of the merged project, or null
     */
    public UnusedConflict(Object first, Object second) {
        super(first, second, true);
    }

    public boolean isExcluded() {
        // Always excluded, whatever the constructor passed, so no resolution ever applies to it.
        return true;
    }

    public String getDescription() {
        return "Not merged";
    }
}
