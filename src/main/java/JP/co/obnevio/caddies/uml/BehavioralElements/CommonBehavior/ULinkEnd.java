package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * One end of a link, an instance of an association end.
 */
public interface ULinkEnd extends UModelElement {

    /**
     * Returns the instance the end connects.
     *
     * @return the instance, null if none is set
     */
    UInstance getInstance();

    /**
     * Sets the instance the end connects.
     *
     * @param instance the instance
     */
    void setInstance(UInstance instance);
}
