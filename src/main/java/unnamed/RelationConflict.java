package unnamed;

/**
 * A relation (or note anchor) of the same id in both projects that connects different elements. By
 * default the base side is kept.
 */
public class RelationConflict extends MergeConflict {

    /**
     * @param first the relation of the base project
     * @param second the relation of the merged project
     * @param selected true when the base side is kept at first
     */
    public RelationConflict(Object first, Object second, boolean selected) {
        super(first, second, selected);
    }

    public String getDescription() {
        // The text is fixed; which side is kept comes from the flag given to MergeConflict.
        return "Connects other elements";
    }
}
