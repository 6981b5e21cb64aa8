package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * Base of the property tabs of messages (sequence and communication diagrams). ModelUpdateCommand
 * resolves the type text such tabs enter (key "t2") to a type before it applies their values.
 */
public abstract class MessagePropertyBase extends PropertyTab {

    /**
     * @return the operation the message shown calls, which OpenMethodPropertyView shows; null
     *     when the message calls none
     */
    public UModelElement getTargetElement() {
        UAction action = ((UMessage) modelElement).getAction();
        return action == null ? null : action.getOperation();
    }
}
