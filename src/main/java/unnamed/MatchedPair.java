package unnamed;

/**
 * Two elements of different ids, one in each project, that have the same name and a compatible kind
 * in owners that correspond. The merge makes them one element by giving them the same id; by
 * default the base side is kept.
 */
public class MatchedPair extends MergeConflict {

    /**
     * @param first the element of the base project
     * @param second the element of the merged project
     * @param selected true when the base side is kept at first
     */
    public MatchedPair(Object first, Object second, boolean selected) {
        super(first, second, selected);
    }

    public String getKind() {
        // Reported under the package kind, whatever kind the two elements have.
        return KIND_PACKAGE;
    }

    public String getDescription() {
        return "Same name";
    }
}
