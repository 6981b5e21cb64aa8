package unnamed;

/**
 * The drawing surface of a diagram editor, on which the figures are shown and edited.
 */
public interface DiagramCanvas {

    /**
     * Turns the view flag on or off.
     */
    void setViewFlag(boolean viewFlag);

    /**
     * Sets the edit mode of the canvas; 1 is the editing mode.
     */
    void setMode(int mode);
}
