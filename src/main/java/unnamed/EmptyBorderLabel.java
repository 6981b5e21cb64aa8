package unnamed;

/**
 * A diagram label with an empty margin of two pixels around its text instead of a frame.
 */
public class EmptyBorderLabel extends NoneBorderLabel {

    public EmptyBorderLabel() {
        setPadding(2.0f);
    }

    /**
     * Keeps the label without a frame whatever width its figure gives the frame's line (a state
     * invariant's figure gives its text 1): the empty margin stands in the frame's place.
     */
    public void setLineWidth(float width) {
        super.setLineWidth(0.0f);
    }
}
