package unnamed;

/**
 * An element (or presentation) of the same id in both projects whose attributes differ. By default
 * the merged project's attributes are taken.
 */
public class AttributeConflict extends MergeConflict {

    /**
     * @param first the element of the base project
     * @param second the element of the merged project
     */
    public AttributeConflict(Object first, Object second) {
        // Passes both elements, base project first and merged project second.
        super(first, second, false);
    }

    public String getDescription() {
        return "Changed";
    }
}
