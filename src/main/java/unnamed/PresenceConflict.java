package unnamed;

/**
 * An element (or presentation) that only one of the projects has. By default the element is taken:
 * one only the base has stays, one only the merged project has is added.
 */
public class PresenceConflict extends MergeConflict {

    /**
     * An element only the base project has.
     *
     * @param first the element of the base project
     * @param second null
     */
    public PresenceConflict(Object first, Object second) {
        this(first, second, false);
    }

    /**
     * @param first the element of the base project, or null
     * @param second the element of the merged project, or null
     * @param onMergedSide true when the element is the merged project's (second)
     */
    public PresenceConflict(Object first, Object second, boolean onMergedSide) {
        // onMergedSide is handed on negated: true for an element only the base has.
        super(first, second, !onMergedSide);
    }

    public String getDescription() {
        // The text depends only on whether first is null, not on onMergedSide.
        return getFirst() != null ? "Only in this project" : "Added";
    }
}
