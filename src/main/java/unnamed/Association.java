package unnamed;

/**
 * The edit modes of a diagram editor's canvas.
 */
public class Association {

    /** The mode a canvas starts in: editing, where figures are selected, moved and resized. */
    public static final int DEFAULT_STATE = 1;
}
