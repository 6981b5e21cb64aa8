package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * The value of an attribute in an instance: it links the attribute to the instance.
 */
public interface UAttributeLink extends UModelElement {

    /**
     * @return the instance (the object) whose slot the link is
     */
    UInstance getInstance();
}
