package unnamed;

/**
 * A diagram label with an empty margin of two pixels around its text instead of a frame.
 */
public class EmptyBorderLabel extends NoneBorderLabel {

    public EmptyBorderLabel() {
        setPadding(2.0f);
    }
}
