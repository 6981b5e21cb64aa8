package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.List;

/**
 * A piece of an interaction that covers some lifelines, such as a combined fragment; it may lie
 * in an operand of an enclosing fragment.
 */
public interface UInteractionFragment extends UModelElement {

    /**
     * @return the lifelines the fragment covers (list of UClassifierRole)
     */
    List getCovereds();

    /**
     * @return the operand this fragment is nested in, or null for a fragment at the top
     */
    UInteractionOperand getEnclosingOperand();
}
