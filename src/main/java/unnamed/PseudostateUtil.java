package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostate;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;

import java.util.ArrayList;
import java.util.List;

/**
 * Look-ups over the transitions of pseudo states.
 */
public class PseudostateUtil {

    /**
     * Holds only static look-ups, so no instance is ever made.
     */
    private PseudostateUtil() {
    }

    /**
     * @param pseudostate the pseudo state
     * @return the action states its incoming transitions come from, each once
     */
    public static List getIncomingActionStates(UPseudostate pseudostate) {
        List states = new ArrayList();
        List incomings = pseudostate.getIncomings();
        for (int i = 0; i < incomings.size(); i++) {
            Object source = ((UTransition) incomings.get(i)).getSource();
            // Sources that are not action states are skipped. The contains check keeps a state
            // once, in the order first met, even when several transitions come from it.
            if (source instanceof UActionState && !states.contains(source)) {
                states.add(source);
            }
        }
        return states;
    }

    /**
     * @param pseudostate the pseudo state
     * @return the action states its outgoing transitions go to, each once
     */
    public static List getOutgoingActionStates(UPseudostate pseudostate) {
        List states = new ArrayList();
        List outgoings = pseudostate.getOutgoings();
        for (int i = 0; i < outgoings.size(); i++) {
            // Mirrors getIncomingActionStates on the target side: a state reached by several
            // outgoing transitions is listed once.
            Object target = ((UTransition) outgoings.get(i)).getTarget();
            if (target instanceof UActionState && !states.contains(target)) {
                states.add(target);
            }
        }
        return states;
    }
}
