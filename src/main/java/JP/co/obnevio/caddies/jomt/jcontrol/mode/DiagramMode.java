package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import unnamed.BaseApplication;
import unnamed.CommandEvent;
import unnamed.CoordinateTransform;
import unnamed.DiagramCanvas;
import unnamed.DiagramView;

/**
 * A mode of a diagram editor: what the mouse does on the editor's canvas, such as opening the
 * popup menus, resizing figures or taking drops. A mode is set on an editor, whose canvas then
 * hands it its mouse events; it acts on the events it overrides and ignores the others. What it
 * changes in the model it does through commands, which it fires to the application.
 */
public abstract class DiagramMode implements MouseListener, MouseMotionListener,
        MouseWheelListener {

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

    /**
     * Sets whether the editors scroll by themselves to show what a command has just changed.
     */
    public static void setAutoPanToShow(boolean autoPan) {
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
        diagramView = view;
        converter = view.getCoordinateTransform();
        canvas = view.getCanvas();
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
}
