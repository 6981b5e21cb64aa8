package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.List;

/**
 * A combined fragment of a sequence diagram: an operator (alt, loop, ...) over one or more
 * operands, covering some lifelines.
 */
public interface UCombinedFragment extends UModelElement {

    /**
     * @return the operator of the fragment
     */
    UInteractionOperator getOperator();

    /**
     * @return the operands of the fragment, top first (list of UInteractionOperand)
     */
    List getOperands();

    /**
     * @return the lifelines the fragment covers (list of UClassifierRole)
     */
    List getCovereds();

    /**
     * @return the operand this fragment is nested in, or null for a fragment at the top
     */
    UInteractionOperand getEnclosingOperand();
}
