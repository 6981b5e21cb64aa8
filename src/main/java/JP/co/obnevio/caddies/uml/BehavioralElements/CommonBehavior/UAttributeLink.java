package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * The value of an attribute in an instance: it links the attribute to the instance. The value is
 * kept as the link's name.
 */
public interface UAttributeLink extends UModelElement {

    /**
     * @return the instance (the object) whose slot the link is
     */
    UInstance getInstance();

    /**
     * @param instance the instance whose slot the link is
     */
    void setInstance(UInstance instance);

    /**
     * @return the attribute the link holds the value of
     */
    UAttribute getAttribute();

    /**
     * @param attribute the attribute the link holds the value of
     */
    void setAttribute(UAttribute attribute);
}
