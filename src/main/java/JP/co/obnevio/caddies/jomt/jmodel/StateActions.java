package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.ArrayList;
import java.util.List;

/**
 * The action rows a presentation of a state shows under its name: one row for each of the entry,
 * do and exit actions of the state, then one for each internal transition.
 *
 * The rows are described by action infos: arrays of three strings. For an action the first is
 * its kind ("entry", "do" or "exit") and the third its text; for an internal transition they are
 * the trigger, the guard and the effect. A missing part is an empty string.
 */
final class StateActions {

    /**
     * Only static helpers; no instances are made.
     */
    private StateActions() {
    }

    /**
     * The action infos of the rows a presentation shows, in the order entry, do, exit, internal
     * transitions; none while its actions are hidden.
     *
     * @param presentation the presentation of a state
     * @return the list of String[3]
     */
    static List getAllActionInfos(StatePresentation presentation) {
        List infos = new ArrayList();
        UModelElement model = presentation.getModel();
        // Hidden actions, or a model that is not a UState, give an empty list, so the row count
        // and the width are both 0.
        if (!presentation.getAllActionVisibility() || !(model instanceof UState)) {
            return infos;
        }
        UState state = (UState) model;
        // The order is entry, do, exit, then transitions in model order. Row counts and widths
        // rely on this same order.
        if (state.getEntry() != null) {
            // An action has no guard, so the middle part is always empty.
            infos.add(new String[] {"entry", "", nameOf(state.getEntry())});
        }
        if (state.getDoActivity() != null) {
            infos.add(new String[] {"do", "", nameOf(state.getDoActivity())});
        }
        if (state.getExit() != null) {
            infos.add(new String[] {"exit", "", nameOf(state.getExit())});
        }
        List transitions = state.getInternalTransition();
        for (int i = 0; i < transitions.size(); i++) {
            UTransition transition = (UTransition) transitions.get(i);
            // Each part goes through nameOf, so a missing trigger, guard or effect becomes "".
            infos.add(new String[] {nameOf(transition.getTrigger()), nameOf(transition.getGuard()),
                nameOf(transition.getEffect())});
        }
        return infos;
    }

    /*
     * The name of a part of a state or transition, empty for none.
     */
    private static String nameOf(UModelElement element) {
        // A missing element and a missing name both give "".
        if (element == null || element.getNameString() == null) {
            return "";
        }
        return element.getNameString();
    }

    /**
     * @param presentation the presentation of a state
     * @return the width of the widest action row it shows, in its font; 0 without rows
     */
    static double getActionMaxWidth(StatePresentation presentation) {
        double max = 0.0;
        List infos = getAllActionInfos(presentation);
        for (int i = 0; i < infos.size(); i++) {
            // Null rows carry no text, so they add no width.
            String row = SimpleStatePresentation.getDummyDrawingActionStr((String[]) infos.get(i));
            if (row != null) {
                max = Math.max(max, presentation.getTextWidth(row));
            }
        }
        return max;
    }
}
