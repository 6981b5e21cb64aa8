package unnamed;

/**
 * A presentation of an activity diagram that can be set free of the swimlanes: such a one
 * belongs to no partition, whatever lane it is drawn over.
 */
public interface IndependentPresentation {

    /**
     * @return true when the presentation belongs to no swimlane
     */
    boolean isSwimlaneIndependent();
}
