package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.ArrayList;
import java.util.List;

import unnamed.DiagramCanvas;
import unnamed.DiagramView;

/**
 * Hands the mouse and key events of a diagram editor's canvas to the editor's modes, in order:
 * first the modes the editor always has (resizing by the handles, the popup menus, the drops),
 * in the order added, then the current tool mode of the palette. A mode that handles an event
 * consumes it, and the modes after it do not get it.
 */
public class ModeDispatcher implements MouseListener, MouseMotionListener, MouseWheelListener,
        KeyListener {

    private final DiagramView view;

    private final DiagramCanvas canvas;

    /** The modes the editor always has, in the order they get the events. */
    private final List modes = new ArrayList();

    /** The mode of the tool chosen on the palette; null for none. */
    private DiagramMode toolMode;

    /**
     * Starts handing the events of the editor's canvas to the modes.
     *
     * @param view the editor, whose canvas is built
     */
    public ModeDispatcher(DiagramView view) {
        this.view = view;
        // The canvas must be built before this constructor runs. From here on, this object gets
        // its mouse, motion, wheel and key events.
        this.canvas = view.getCanvas();
        canvas.addMouseListener(this);
        canvas.addMouseMotionListener(this);
        canvas.addMouseWheelListener(this);
        canvas.addKeyListener(this);
    }

    /**
     * Sets the mode on the editor and makes it get the events after the modes added before it,
     * and before the tool mode.
     */
    public void addMode(DiagramMode mode) {
        // The drop target is set up before the mode joins the list, and again each time the same
        // mode is added.
        mode.initDropTarget(view);
        modes.add(mode);
    }

    /**
     * Makes the mode the tool mode of the editor, in place of the one before: it gets the events
     * the other modes leave.
     *
     * @param mode the mode of the tool chosen, null for none
     */
    public void setToolMode(DiagramMode mode) {
        // A null tool mode leaves only the fixed modes getting events.
        if (mode != null) {
            mode.initDropTarget(view);
        }
        toolMode = mode;
    }

    public DiagramMode getToolMode() {
        return toolMode;
    }

    /**
     * Returns the modes the editor always has, in the order they get the events (a copy).
     */
    public List getSelectors() {
        // This is a copy, so a caller changing it does not change the order the modes get events
        // in.
        return new ArrayList(modes);
    }

    /**
     * Makes the modes the ones the editor always has, in place of those it had, in the order
     * given; the tool mode stays.
     */
    public void setSelectors(DiagramMode[] selectors) {
        // The old modes are dropped first, and each new one has its drop target set up again
        // through addMode.
        modes.clear();
        for (int i = 0; i < selectors.length; i++) {
            addMode(selectors[i]);
        }
    }

    /*
     * The modes in the order they get the events: the fixed ones, then the tool mode. A line tool
     * starts its line on a box wherever the box is pressed: the handles of the selection do not
     * resize while one is chosen.
     */
    private DiagramMode[] getModes() {
        // The list is built anew for each event, so a tool set between two events takes effect on
        // the next one.
        List all = new ArrayList();
        for (int i = 0; i < modes.size(); i++) {
            if (!(toolMode instanceof CreateRelationMode && modes.get(i) instanceof ResizeMode)) {
                all.add(modes.get(i));
            }
        }
        if (toolMode != null) {
            all.add(toolMode);
        }
        return (DiagramMode[]) all.toArray(new DiagramMode[all.size()]);
    }

    public void mouseClicked(MouseEvent e) {
        DiagramMode[] all = getModes();
        // The loop stops at the first mode that consumes the event, and an event already consumed
        // on arrival reaches no mode.
        for (int i = 0; i < all.length && !e.isConsumed(); i++) {
            all[i].mouseClicked(e);
        }
    }

    public void mousePressed(MouseEvent e) {
        DiagramMode[] all = getModes();
        for (int i = 0; i < all.length && !e.isConsumed(); i++) {
            all[i].mousePressed(e);
        }
    }

    /**
     * A release ends a drag: after the modes, the canvas draws the handles again.
     */
    public void mouseReleased(MouseEvent e) {
        DiagramMode[] all = getModes();
        for (int i = 0; i < all.length && !e.isConsumed(); i++) {
            all[i].mouseReleased(e);
        }
        // This runs even when a mode consumed the release, so the handles come back whichever mode
        // handled it.
        canvas.stopDragging();
    }

    public void mouseEntered(MouseEvent e) {
        DiagramMode[] all = getModes();
        for (int i = 0; i < all.length && !e.isConsumed(); i++) {
            all[i].mouseEntered(e);
        }
    }

    public void mouseExited(MouseEvent e) {
        DiagramMode[] all = getModes();
        for (int i = 0; i < all.length && !e.isConsumed(); i++) {
            all[i].mouseExited(e);
        }
    }

    /**
     * A drag hides the handles of the selection until the button is released.
     */
    public void mouseDragged(MouseEvent e) {
        // This is set before the modes run, so it holds even when the first mode consumes the
        // drag.
        canvas.setDragging(true);
        DiagramMode[] all = getModes();
        for (int i = 0; i < all.length && !e.isConsumed(); i++) {
            all[i].mouseDragged(e);
        }
    }

    public void mouseMoved(MouseEvent e) {
        DiagramMode[] all = getModes();
        for (int i = 0; i < all.length && !e.isConsumed(); i++) {
            all[i].mouseMoved(e);
        }
    }

    public void mouseWheelMoved(MouseWheelEvent e) {
        DiagramMode[] all = getModes();
        for (int i = 0; i < all.length && !e.isConsumed(); i++) {
            all[i].mouseWheelMoved(e);
        }
    }

    public void keyTyped(KeyEvent e) {
        DiagramMode[] all = getModes();
        for (int i = 0; i < all.length && !e.isConsumed(); i++) {
            all[i].keyTyped(e);
        }
    }

    public void keyPressed(KeyEvent e) {
        DiagramMode[] all = getModes();
        for (int i = 0; i < all.length && !e.isConsumed(); i++) {
            all[i].keyPressed(e);
        }
    }

    public void keyReleased(KeyEvent e) {
        DiagramMode[] all = getModes();
        for (int i = 0; i < all.length && !e.isConsumed(); i++) {
            all[i].keyReleased(e);
        }
    }
}
