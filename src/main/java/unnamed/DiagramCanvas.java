package unnamed;

import java.util.List;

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

    /**
     * Makes the canvas draw the source, in place of what it drew before.
     */
    public abstract void setModel(CanvasSource model);

    /**
     * Returns the sources the canvas draws; a diagram editor's canvas draws one, its diagram.
     */
    public abstract CanvasSource[] getModels();

    /**
     * Stops drawing the source.
     */
    public abstract void removeModel(CanvasSource model);

    /**
     * The figures changed: the size the canvas needs is worked out again and it is redrawn.
     */
    public abstract void revalidateCanvas();

    /**
     * The camera moved or zoomed: every figure is marked to be drawn again.
     */
    public abstract void refreshFigures();

    /**
     * Sets the size the canvas asks of its container to the size of its figures, as the camera
     * shows them.
     */
    public abstract void updateBounds();

    /**
     * Returns the figures, at any depth of the tree, whose state holds the given bits: 1 active
     * (handles shown), 2 selected.
     */
    public abstract List getFiguresAt(int state);

    /**
     * Returns the figures, at any depth of the tree, that edit something in place (EditTool).
     */
    public abstract List getEditTools();
}
