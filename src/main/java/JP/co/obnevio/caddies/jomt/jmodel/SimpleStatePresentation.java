package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USimpleState;

import java.util.List;
import java.util.Observable;

/**
 * The presentation of a simple state: its name, and under a line the rows of its actions, one row
 * for each of the entry, do and exit actions it has, then one for each internal transition.
 *
 * The rows are described by action infos: arrays of three strings. For an action the first is
 * its kind ("entry", "do" or "exit") and the third its text; for an internal transition they are
 * the trigger, the guard and the effect. A missing part is an empty string.
 */
public class SimpleStatePresentation extends StatePresentation
                                              implements ISimpleStatePresentation {

    public static final long serialVersionUID = -3151873927496106012L;

    /**
     * The model changed: a valid state whose size follows its label is sized again (an object
     * node made with the name its command gives it), then its figures hear of it.
     */
    public void update(Observable observable, Object arg) {
        // Resizing comes before super.update, so the figures are told after the new size is in
        // place.
        if (isValid() && getAutoResize()) {
            resize();
        }
        super.update(observable, arg);
    }

    /**
     * A state whose size does not follow its label (an action state keeps the size it was made
     * with) grows, never shrinks, to its default height, where the name is wrapped at its width;
     * then it is sized as every state vertex is.
     */
    public void resize() {
        // Only a state that does not auto-resize is raised here, and only its height grows.
        // super.resize runs in every case.
        if (!suppressResize && !getAutoResize() && isValid()
                && getHeight() < getDefaultHeight()) {
            setHeight(getDefaultHeight());
        }
        super.resize();
    }

    /** The inset of the name and the action rows from the sides, as SimpleStateFigure draws. */
    private static final double ROW_INSET = 10.0;

    /** The height of a row, as SimpleStateFigure draws. */
    private static final double ROW_HEIGHT = 15.0;

    /** The top of the first action row below the top of the box, as SimpleStateFigure draws. */
    private static final double ACTIONS_TOP = 26.0;

    /** The least width of a state. */
    private static final double MIN_WIDTH = 80.0;

    /**
     * @return wide enough for the name and for the widest action row shown
     */
    public double getDefaultWidth() {
        // The inset counts on both sides. For example, a widest row of 100 gives at least 120.
        return Math.max(super.getDefaultWidth(), getActionMaxWidth() + 2 * ROW_INSET);
    }

    /**
     * @return high enough for the name and, under the line, the action rows shown
     */
    public double getDefaultHeight() {
        // For example, three rows give 26 + 3 * 15 + LABEL_MARGIN = 71 + LABEL_MARGIN.
        return Math.max(super.getDefaultHeight(),
            ACTIONS_TOP + ROW_HEIGHT * getNumOfAction() + LABEL_MARGIN);
    }

    /**
     * @return the width of a state without actions whose name is short
     */
    public double getMinWidth() {
        return MIN_WIDTH;
    }

    /**
     * @return room for the name and, under the line, one row
     */
    public double getMinHeight() {
        // 26 + 15 = 41.
        return ACTIONS_TOP + ROW_HEIGHT;
    }

    /**
     * @return the simple state shown
     */
    public USimpleState getSimpleState() {
        // Throws ClassCastException if the model is not a USimpleState.
        return (USimpleState) getModel();
    }

    /**
     * The action infos of the rows shown, in the order entry, do, exit, internal transitions;
     * none while the actions are hidden.
     *
     * @return the list of String[3]
     */
    public List getAllActionInfos() {
        return StateActions.getAllActionInfos(this);
    }

    /**
     * @return the number of action rows shown
     */
    public int getNumOfAction() {
        return getAllActionInfos().size();
    }

    /**
     * @return the width of the widest action row in the font of the presentation, 0 without rows
     */
    public double getActionMaxWidth() {
        return StateActions.getActionMaxWidth(this);
    }

    /**
     * The text of one action row: "entry / text" for an action, "trigger [guard] / effect" for an
     * internal transition, leaving out the parts that are empty.
     *
     * @param info an action info (String[3])
     * @return the text, or null when every part of the info is empty (no row is drawn for it)
     */
    public static String getDummyDrawingActionStr(String[] info) {
        // A null part counts as an empty one.
        String first = info[0] == null ? "" : info[0];
        String guard = info[1] == null ? "" : info[1];
        String text = info[2] == null ? "" : info[2];
        // Callers skip null, so an info with no parts adds neither a row nor any width.
        if (first.length() == 0 && guard.length() == 0 && text.length() == 0) {
            return null;
        }
        StringBuffer buf = new StringBuffer(first);
        if (guard.length() > 0) {
            if (buf.length() > 0) {
                buf.append(' ');
            }
            buf.append('[').append(guard).append(']');
        }
        // Entry, do and exit keep the slash even with empty text ("entry / "). A transition
        // without an effect has none: {"ev", "x>0", ""} gives "ev [x>0]", and {"ev", "x>0", "f"}
        // gives "ev [x>0] / f".
        if (text.length() > 0 || first.equals("entry") || first.equals("do")
                || first.equals("exit")) {
            if (buf.length() > 0) {
                buf.append(' ');
            }
            buf.append("/ ").append(text);
        }
        return buf.toString();
    }
}
