package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleStateVertex;

/**
 * Helpers for the transitions of action states.
 */
public class ActionStateUtil {

    private ActionStateUtil() {
    }

    /**
     * @param actionState the action state
     * @return the transition that leaves it, else the one that enters it; null when it has none
     */
    public static UTransition getTransition(UActionState actionState) {
        if (!actionState.getOutgoings().isEmpty()) {
            return (UTransition) actionState.getOutgoings().get(0);
        }
        if (!actionState.getIncomings().isEmpty()) {
            return (UTransition) actionState.getIncomings().get(0);
        }
        return null;
    }

    /**
     * Removes a transition from the current project's model: it leaves its source and its
     * target, and goes from the model store with its presentations. Nothing for null.
     *
     * @param transition the transition, or null
     */
    public static void removeTransition(UTransition transition) {
        if (transition == null) {
            return;
        }
        SimpleStateVertex.removeTransition(AppContext.projectManager.getProject().doc, transition);
    }
}
