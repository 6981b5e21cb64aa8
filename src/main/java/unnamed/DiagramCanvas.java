package unnamed;

import javax.swing.JComponent;

/**
 * The drawing surface of a diagram editor, on which the figures are shown and edited. It is the
 * component the editor's view places in its frame, between the palette and the scroll bars.
 */
public abstract class DiagramCanvas extends JComponent {

    /**
     * Turns the view flag on or off.
     */
    public abstract void setViewFlag(boolean viewFlag);

    /**
     * Sets the edit mode of the canvas; 1 is the editing mode.
     */
    public abstract void setMode(int mode);
}
