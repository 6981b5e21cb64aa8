package unnamed;

/**
 * An element of the same id in both projects with different names (for a text presentation, its
 * text). By default the merged project's name is taken.
 */
public class NameConflict extends MergeConflict {

    /**
     * @param first the element of the base project
     * @param second the element of the merged project
     */
    public NameConflict(Object first, Object second) {
        super(first, second, false);
    }

    public String getDescription() {
        // The same fixed text for elements and for text presentations whose text differs.
        return "Renamed";
    }
}
