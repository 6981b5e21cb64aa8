package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPathPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import java.awt.Cursor;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.List;

import unnamed.ActionNode;
import unnamed.BaseApplication;
import unnamed.CommandEvent;
import unnamed.CoordinateTransform;
import unnamed.DiagramCanvas;
import unnamed.DiagramView;
import unnamed.FigureFinder;
import unnamed.MouseEventUtil;
import unnamed.NodeUserData;
import unnamed.PreviewFigures;
import unnamed.SelectionHandler;

/**
 * A mode of a diagram editor: what the mouse does on the editor's canvas, such as opening the
 * popup menus, resizing figures or taking drops. A mode is set on an editor, whose canvas then
 * hands it its mouse and key events; it acts on the events it overrides and ignores the others.
 * A mode that has handled an event consumes it, and the modes after it leave it alone. What it
 * changes in the model it does through commands, which it fires to the application.
 */
public abstract class DiagramMode implements MouseListener, MouseMotionListener,
        MouseWheelListener, KeyListener {

    /** Half the side of the square around the pointer in which figures count as hit. */
    private static final int POINTER_SIZE = 2;

    /** Whether the editors scroll by themselves to show what a command has just changed. */
    private static boolean autoPanToShow = true;

    /** The editor this mode is set on. */
    protected DiagramView diagramView;

    /** The camera of the editor: the transform between the canvas's pixels and the diagram. */
    protected CoordinateTransform converter;

    /** The canvas of the editor, whose mouse events this mode gets. */
    protected DiagramCanvas canvas;

    /** True while a mouse button is down on the canvas. */
    protected boolean pressed;

    /** True once the pointer has moved while the button is down. */
    protected boolean dragged;

    /** The shapes this mode draws over the figures while a gesture goes on. */
    protected PreviewFigures figures;

    /** Finds the figures under the mouse and the selected ones on the editor's canvas. */
    protected FigureFinder figureFinder;

    /**
     * The last press whose selection was made: every mode of an editor gets the same event, and
     * the selection is made once for it.
     */
    private static MouseEvent lastSelectingPress;

    /**
     * Sets whether the editors scroll by themselves to show what a command has just changed.
     */
    public static void setAutoPanToShow(boolean autoPan) {
        // The flag is static, so it applies to every editor at once.
        autoPanToShow = autoPan;
    }

    public static boolean isAutoPanToShow() {
        return autoPanToShow;
    }

    /**
     * Sets the mode on the editor: from then on it works on the editor's diagram, camera and
     * canvas.
     */
    public void initDropTarget(DiagramView view) {
        // Calling this again for another editor replaces the camera, the canvas, the previews and
        // the finder.
        diagramView = view;
        converter = view.getCoordinateTransform();
        canvas = view.getCanvas();
        figures = new PreviewFigures(canvas);
        figureFinder = new FigureFinder(canvas, converter);
    }

    /**
     * Runs the command of the event through the application, as a menu item runs its command.
     */
    public void fireCommand(CommandEvent event) {
        BaseApplication.getInstance().invokeCommand(event);
    }

    /**
     * Returns the small square of the canvas around the pointer in which figures count as hit.
     */
    public Rectangle getPointerRect(MouseEvent e) {
        // With POINTER_SIZE 2 the square is 5 by 5 pixels around the pointer. At (10, 10) it
        // covers x and y from 8 to 12.
        return new Rectangle(e.getX() - POINTER_SIZE, e.getY() - POINTER_SIZE,
                2 * POINTER_SIZE + 1, 2 * POINTER_SIZE + 1);
    }

    /** This mode does nothing on a click unless it overrides this method. */
    public void mouseClicked(MouseEvent e) {
    }

    /** This mode does nothing on a press unless it overrides this method. */
    public void mousePressed(MouseEvent e) {
    }

    /** This mode does nothing on a release unless it overrides this method. */
    public void mouseReleased(MouseEvent e) {
    }

    /** This mode does nothing when the pointer enters the canvas unless it overrides this method. */
    public void mouseEntered(MouseEvent e) {
    }

    /** This mode does nothing when the pointer leaves the canvas unless it overrides this method. */
    public void mouseExited(MouseEvent e) {
    }

    /** This mode does nothing on a drag unless it overrides this method. */
    public void mouseDragged(MouseEvent e) {
    }

    /** This mode does nothing on a move unless it overrides this method. */
    public void mouseMoved(MouseEvent e) {
    }

    /** This mode does nothing on the wheel unless it overrides this method. */
    public void mouseWheelMoved(MouseWheelEvent e) {
    }

    /** This mode does nothing on a key typed unless it overrides this method. */
    public void keyTyped(KeyEvent e) {
    }

    /** This mode does nothing on a key pressed unless it overrides this method. */
    public void keyPressed(KeyEvent e) {
    }

    /** This mode does nothing on a key released unless it overrides this method. */
    public void keyReleased(KeyEvent e) {
    }

    /**
     * What every press on the canvas does first: the canvas takes the keyboard focus, and with
     * select set the selection follows the press. A press on a figure selects its presentation
     * alone, unless the presentation is selected already (so a selection can be dragged as a
     * whole); with Shift, Ctrl or Meta held the left button adds the presentation to the selection
     * or takes it out. A press on the empty canvas clears the selection unless a modifier is held.
     * Every mode of the editor gets the same press, and its selection is made only once.
     *
     * @param e the press
     * @param select true to make the selection follow the press, false for a mode that looks at
     *     the selection as it was (as the resize mode does, which searches its handles)
     */
    public void processMousePressed(MouseEvent e, boolean select) {
        canvas.requestFocusInWindow();
        // Every mode of the editor gets the same event object, and comparing identities makes the
        // selection happen once. Without it, a toggle done by two modes would undo itself.
        if (!select || e == lastSelectingPress) {
            return;
        }
        lastSelectingPress = e;
        SelectionHandler selection = diagramView.getSelectionHandler();
        IUPresentation presentation = selectPresentation(findFiguresAt(e, 0, false));
        // Only the left button toggles. A right press with Ctrl held selects like a plain press.
        boolean toggle = MouseEventUtil.isLeftButton(e) && MouseEventUtil.isModifierDown(e);
        if (presentation == null) {
            // With a modifier held, the selection stays, and a rubber band then adds to it.
            if (!toggle) {
                selection.clearSelection();
            }
        } else if (toggle) {
            if (selection.isSelected(presentation)) {
                selection.deselect(presentation);
            } else {
                selection.select(presentation);
            }
        } else if (!selection.isSelected(presentation)) {
            selection.clearSelection();
            selection.select(presentation);
        }
    }

    /**
     * Makes the presentations the selection of the editor, in place of what was selected; null
     * entries are passed over. The component of the event takes the keyboard focus, so that keys
     * act on the new selection.
     *
     * @param presentations the presentations to select
     * @param e the event the selection follows
     */
    public void selectPresentations(UPresentation[] presentations, MouseEvent e) {
        diagramView.clearSelection();
        for (int i = 0; i < presentations.length; i++) {
            if (presentations[i] != null) {
                diagramView.selectPresentation(presentations[i]);
            }
        }
        // An event without a component moves no focus.
        if (e.getComponent() != null) {
            e.getComponent().requestFocusInWindow();
        }
    }

    /**
     * Picks, among figures found under the mouse, the presentation of the top one. The part over
     * the name label of a line (a transition's) picks the line.
     *
     * @param nodes parts of figures, in drawing order
     * @return the presentation, null when there is none
     */
    public IUPresentation selectPresentation(List nodes) {
        ActionNode top = getTopFigure(nodes);
        if (top == null || !(top.getUserData() instanceof NodeUserData)) {
            return null;
        }
        IUPresentation presentation = ((NodeUserData) top.getUserData()).getPresentation();
        // A label whose composite parent is a path picks the path, so a press on a transition's
        // name selects the transition.
        if (presentation instanceof ILabelPresentation && ((ILabelPresentation) presentation)
                .getCompositeParent() instanceof IPathPresentation) {
            return ((ILabelPresentation) presentation).getCompositeParent();
        }
        return presentation;
    }

    /**
     * Finds the parts of the figures under the mouse (the pointer square of the event).
     *
     * @param e the mouse event
     * @param flags the flag bits a part must have (1 a selectable body, 512 a hyperlink mark, 0
     *     any)
     * @param topOnly true for the top part alone
     * @return the parts, in drawing order
     */
    public List findFiguresAt(MouseEvent e, int flags, boolean topOnly) {
        return figureFinder.findFigures(getPointerRect(e), flags, topOnly);
    }

    /**
     * Finds the parts of the figures at a point of the diagram.
     *
     * @param point the point, in the diagram's coordinates
     * @param flags the flag bits a part must have
     * @param topOnly true for the top part alone
     * @return the parts, in drawing order
     */
    public List findPresentations(Pnt2d point, int flags, boolean topOnly) {
        // A zero-size rectangle finds only parts at the point itself, with no pointer margin.
        return figureFinder.findFigures(new Rectangle2d(point.x, point.y, 0.0, 0.0), flags,
            topOnly);
    }

    /**
     * Returns the part drawn on top among parts listed in drawing order: the last.
     *
     * @param nodes the parts
     * @return the top part, null for none
     */
    public ActionNode getTopFigure(List nodes) {
        if (nodes == null || nodes.isEmpty()) {
            return null;
        }
        return (ActionNode) nodes.get(nodes.size() - 1);
    }

    /**
     * Tells the canvas whether something is dragged over it: it is while dragged is set and done
     * is not. Once the drag is done the handles show again and this mode's previews go.
     *
     * @param dragged what is dragged, null for nothing
     * @param done true when the drag is over
     */
    public void updateDragState(Object dragged, boolean done) {
        // A null dragged counts as done.
        if (dragged == null || done) {
            canvas.stopDragging();
            figures.clearContents();
        } else {
            canvas.setDragging(true);
        }
    }

    /**
     * Shows by the cursor which ways the figure being resized may still go: the resize cursor of
     * the allowed corner or side, the plain cursor when none is allowed.
     *
     * @param e the drag event
     * @param left true when the left edge may move further left
     * @param right true when the right edge may move further right
     * @param up true when the top edge may move further up
     * @param down true when the bottom edge may move further down
     */
    public void setResizeDirection(MouseEvent e, boolean left, boolean right, boolean up,
            boolean down) {
        int type;
        // Corners are tested before sides, and left before right. Up, left and right all allowed
        // give NW.
        if (up && left) {
            type = Cursor.NW_RESIZE_CURSOR;
        } else if (up && right) {
            type = Cursor.NE_RESIZE_CURSOR;
        } else if (down && left) {
            type = Cursor.SW_RESIZE_CURSOR;
        } else if (down && right) {
            type = Cursor.SE_RESIZE_CURSOR;
        } else if (up) {
            type = Cursor.N_RESIZE_CURSOR;
        } else if (down) {
            type = Cursor.S_RESIZE_CURSOR;
        } else if (left) {
            type = Cursor.W_RESIZE_CURSOR;
        } else if (right) {
            type = Cursor.E_RESIZE_CURSOR;
        } else {
            type = Cursor.DEFAULT_CURSOR;
        }
        canvas.setCursor(Cursor.getPredefinedCursor(type));
    }
}
