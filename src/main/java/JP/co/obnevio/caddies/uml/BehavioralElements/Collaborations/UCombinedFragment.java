package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import java.util.List;

/**
 * A combined fragment of a sequence diagram: an operator (alt, loop, ...) over one or more
 * operands, covering some lifelines.
 */
public interface UCombinedFragment extends UInteractionFragment {

    /**
     * @return the operator of the fragment
     */
    UInteractionOperator getOperator();

    /**
     * @return the operands of the fragment, top first (list of UInteractionOperand)
     */
    List getOperands();
}
