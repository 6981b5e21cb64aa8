package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;

/**
 * An instance of a component, as shown on a deployment or component diagram.
 */
public interface UComponentInstance extends UInstance {

    /**
     * @param nodeInstance the node instance the component instance resides on, or null
     */
    void setNodeInstance(UNodeInstance nodeInstance);

    /**
     * @return the component the instance is an instance of, or null
     */
    UComponent getComponent();

    /**
     * @param component the component the instance is an instance of, or null for none
     */
    void setComponent(UComponent component);
}
