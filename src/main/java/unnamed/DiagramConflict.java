package unnamed;

/**
 * A diagram of the same id in both projects of a kind that is not merged element by element
 * (sequence, collaboration, statechart and mind map diagrams): one of the two is kept whole. By
 * default the base side is kept.
 */
public class DiagramConflict extends MergeConflict {

    /**
     * @param first the diagram of the base project
     * @param second the diagram of the merged project
     * @param selected true when the base side is kept at first
     */
    public DiagramConflict(Object first, Object second, boolean selected) {
        // With selected true the base diagram is kept, with false the merged one.
        super(first, second, selected);
    }

    public String getDescription() {
        // Fixed text, the same for every kind of diagram.
        return "Diagram replaced whole";
    }
}
