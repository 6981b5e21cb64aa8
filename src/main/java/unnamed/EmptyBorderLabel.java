package unnamed;

import javax.swing.BorderFactory;

/**
 * A diagram label with an empty margin of two pixels around its text instead of a frame.
 */
public class EmptyBorderLabel extends NoneBorderLabel {

    public EmptyBorderLabel() {
        setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
    }
}
