package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.mode.DefaultSelectionMode;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import javax.swing.SwingUtilities;

/**
 * Questions the diagram modes ask about a mouse event: which button it is of, whether a modifier
 * key is held, whether it is to be left alone.
 */
public class MouseEventUtil {

    /**
     * Tells whether the event is of the left (first) button.
     *
     * @param e the event
     * @return true for the left button
     */
    public static boolean isLeftButton(MouseEvent e) {
        return SwingUtilities.isLeftMouseButton(e);
    }

    /**
     * Tells whether the event is of the right button, the one that opens the popup menus.
     *
     * @param e the event
     * @return true for the right button
     */
    public static boolean isRightButton(MouseEvent e) {
        return SwingUtilities.isRightMouseButton(e);
    }

    /**
     * Tells whether a key that changes what a gesture does is held: Shift, Ctrl or Meta (the
     * command key of a Mac).
     *
     * @param e the event
     * @return true while one of them is down
     */
    public static boolean isModifierDown(MouseEvent e) {
        // Extended masks, tested against getModifiersEx; Alt does not count.
        int mask = InputEvent.SHIFT_DOWN_MASK | InputEvent.CTRL_DOWN_MASK
            | InputEvent.META_DOWN_MASK;
        return (e.getModifiersEx() & mask) != 0;
    }

    /**
     * Tells whether Ctrl is held; on a Mac a click with Ctrl is the popup click, not a right
     * click of its own.
     *
     * @param e the event
     * @return true while Ctrl is down
     */
    public static boolean isControlDown(MouseEvent e) {
        return e.isControlDown();
    }

    /**
     * Tells whether the event is to be left alone: an earlier mode has taken it (consumed it), or
     * it is the second click of a double click, whose first click was handled already.
     *
     * @param e the event
     * @return true for an event to ignore
     */
    public static boolean isIgnorable(MouseEvent e) {
        // Any click count above one is ignored, third clicks included.
        return e.isConsumed() || e.getClickCount() > 1;
    }

    /**
     * Tells whether the wheel zooms rather than scrolls: it does while Ctrl is held.
     *
     * @param e the wheel event
     * @return true to zoom
     */
    public static boolean isZoomWheel(MouseWheelEvent e) {
        // Only Ctrl is checked; Meta does not zoom.
        return e.isControlDown();
    }

    /**
     * Tells whether the event opens a popup menu: it is of the right button, or the platform's
     * popup trigger.
     *
     * @param e the event
     * @return true for a popup trigger
     */
    public static boolean isPopupTrigger(MouseEvent e) {
        // The platform trigger comes on press on some platforms and on release on others; a right
        // button event counts either way.
        return isRightButton(e) || e.isPopupTrigger();
    }

    /**
     * Tells whether a tool of the palette other than selection is chosen in the current diagram
     * editor, so that clicks place or draw rather than open menus.
     *
     * @param e the event
     * @return true while such a tool is chosen
     */
    public static boolean isToolMode(MouseEvent e) {
        DiagramView view = AppContext.viewManager == null ? null
            : AppContext.viewManager.getCurrentDiagramView();
        // No view manager, no current view or no tool mode all count as the selection tool.
        return view != null && view.getToolMode() != null
            && !(view.getToolMode() instanceof DefaultSelectionMode);
    }
}
