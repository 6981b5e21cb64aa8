package unnamed;

/**
 * A presentation of an activity diagram that may stand apart from the swimlanes: when it says
 * so, moving it leaves the partitions of its model as they are.
 */
public interface SwimlaneIndependent {

    /**
     * @return true when the presentation stands apart from the swimlanes
     */
    public boolean isSwimlaneIndependent();
}
