package unnamed;

import java.awt.Cursor;
import java.util.ArrayList;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import java.util.List;

import javax.swing.JComponent;

/**
 * The drawing surface of a diagram editor, on which the figures are shown and edited. It is the
 * component the editor's view places in its frame, between the palette and the scroll bars.
 */
public abstract class DiagramCanvas extends JComponent {

    /**
     * The shapes drawn over the figures, in the diagram's coordinates: the previews and ghosts
     * of a gesture (a resize rectangle, the highlight of a drop target), drawn in the order added.
     */
    private final List shapes = new ArrayList();

    /** Paints the canvas again when a shape drawn over the figures changes (a drop target). */
    private final PresentationListener shapeListener = new PresentationListener() {
        public void onChange(ChangeEvent event) {
            // The listener stays on a shape after it is removed or cleared, so changes of shapes
            // no longer drawn are ignored here.
            if (shapes.contains(event.getSource())) {
                repaint();
            }
        }
    };

    /** True while a figure is dragged on the canvas; the handles are not drawn meanwhile. */
    private boolean dragging = false;

    /** The editor the canvas belongs to; null until the editor has set its modes on it. */
    private DiagramView editor;

    /**
     * Turns the view flag on or off.
     */
    public abstract void setViewFlag(boolean viewFlag);

    /**
     * Sets the edit mode of the canvas; 1 is the editing mode.
     */
    public abstract void setMode(int mode);

    /**
     * Returns the edit mode of the canvas; 1 is the editing mode.
     */
    public abstract int getMode();

    /**
     * Selects the figures that show the element and deselects the others.
     *
     * @param element the element whose figures are selected
     */
    public void select(UElement element) {
        List nodes = getNodes();
        for (int i = 0; i < nodes.size(); i++) {
            ActionNode node = (ActionNode) nodes.get(i);
            Object data = node.getUserData();
            // Matched by identity. Figures without NodeUserData are always deselected, and a null
            // element selects the figures whose data holds no element.
            node.setSelected(data instanceof NodeUserData
                && ((NodeUserData) data).getElement() == element);
        }
    }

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

    /**
     * Returns the figures of the sources, at any depth of the tree: every node under a root.
     */
    public abstract List getNodes();

    /**
     * Draws the shape over the figures until it is removed or the canvas is cleared.
     *
     * @param shape a shape in the diagram's coordinates
     */
    public void addShape(DrawableShape shape) {
        // A shape already drawn is neither added nor listened to twice. The canvas is repainted
        // either way.
        if (!shapes.contains(shape)) {
            shapes.add(shape);
            shape.addListener(shapeListener);
        }
        repaint();
    }

    /**
     * Stops drawing the shape over the figures.
     */
    public void removeShape(DrawableShape shape) {
        shapes.remove(shape);
        repaint();
    }

    /**
     * Removes every shape drawn over the figures, whichever gesture added it.
     */
    public void clear() {
        shapes.clear();
        repaint();
    }

    /**
     * Returns the shapes drawn over the figures, in drawing order (the live list).
     */
    public List getShapes() {
        // A caller that changes this list changes what is drawn, with no repaint and no listener
        // added.
        return shapes;
    }

    /**
     * Returns the selected parts of the figures (state bit 2), as the editor's selection shows
     * them: for a box, its body.
     */
    public List getSelectedNodes() {
        // Bit 2 of a figure's state is its selected bit.
        return getFiguresAt(2);
    }

    /**
     * Marks a figure as being dragged (the handles are hidden meanwhile), or no longer.
     */
    public void setDragging(boolean dragging) {
        this.dragging = dragging;
    }

    public boolean isDragging() {
        return dragging;
    }

    /**
     * Ends the drag of a figure: the handles are drawn again.
     */
    public void stopDragging() {
        dragging = false;
        repaint();
    }

    /**
     * Puts the handles of the active figures (those whose handles are shown) at their current
     * points, after the figures were moved or resized.
     */
    public void refreshHandles() {
        // Bit 1 of a figure's state marks the figures whose handles are shown.
        List active = getFiguresAt(1);
        for (int i = 0; i < active.size(); i++) {
            ActionNode node = (ActionNode) active.get(i);
            // Switching off and on again is what puts the handles at the moved points. The figure
            // ends up active as before.
            node.setActive(false);
            node.setActive(true);
        }
        repaint();
    }

    /**
     * Sets the editor the canvas belongs to, whose view holds the scroll bars beside it.
     */
    public void setEditor(DiagramView editor) {
        this.editor = editor;
    }

    /**
     * Makes the scroll bars beside the canvas show the part of the diagram the camera shows,
     * after the camera was moved or zoomed; nothing happens without scroll bars.
     */
    public void updateScrollBars() {
        // Only a DiagramView2 frame has scroll bars. Before setEditor, editor is null and nothing
        // happens.
        if (editor != null && editor.getFrame() instanceof DiagramView2) {
            DiagramView2.refreshScrollBars((DiagramView2) editor.getFrame());
        }
    }

    /**
     * Draws every figure again, as the camera shows them now, with the size the canvas asks of
     * its container fitted to them.
     */
    public void repaintView() {
        // Figures are marked first, because the bounds are taken from them as the camera shows
        // them now. The repaint comes last so it draws both.
        refreshFigures();
        updateBounds();
        repaint();
    }

    /**
     * Gives the canvas its plain arrow cursor back, after a gesture showed another one.
     */
    public void resetCursor() {
        setCursor(Cursor.getDefaultCursor());
    }

    /**
     * Gives the keyboard focus back to the label being edited in place, whose text field lies on
     * the canvas and takes the keys typed, after a gesture took it away; the canvas takes it
     * when no label is edited.
     */
    public void resumeEditing() {
        ActionLabel label = editor == null ? null : editor.getEditingLabel();
        // The label keeps the focus only while its field lies on this canvas. Otherwise the canvas
        // takes it.
        if (label != null && label.getTextField().getParent() == this) {
            label.getTextField().requestFocusInWindow();
        } else {
            requestFocusInWindow();
        }
    }
}
