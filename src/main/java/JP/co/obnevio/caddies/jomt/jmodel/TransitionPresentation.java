package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * The arrow of a transition (a flow on an activity diagram or a flow chart): the source end is
 * the vertex the transition leaves and the target end the vertex it enters.
 */
public class TransitionPresentation extends BinaryRelationPresentation
        implements ITransitionPresentation {

    public static final long serialVersionUID = 3390158427146312075L;

    /**
     * Only a transition is shown by this line.
     */
    public boolean isValidModel(UModelElement umodel) {
        // Both the transition check and the relation's own check must pass.
        return umodel instanceof UTransition && super.isValidModel(umodel);
    }

    /**
     * A flow is an object flow when it leaves or enters an object node (an object flow state).
     */
    public boolean isObjectFlow() {
        // A model that is not a transition is never an object flow.
        if (!(model instanceof UTransition)) {
            return false;
        }
        UTransition transition = (UTransition) model;
        // One end being an object flow state is enough.
        return transition.getSource() instanceof UObjectFlowState
                || transition.getTarget() instanceof UObjectFlowState;
    }
}
