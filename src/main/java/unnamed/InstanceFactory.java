package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UComponentInstanceImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UNodeInstanceImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObjectImp;

/**
 * Makes the instances the palettes add: objects, node instances and component instances. Like a classifier from
 * ClassifierFactory, a new instance is registered in the model store, owned by the namespace
 * given (none when it is null) and named after its kind and the first free number, such as
 * "Instance0".
 */
public class InstanceFactory {

    /**
     * Makes an object.
     *
     * @param doc the model store
     * @param namespace the namespace that owns the object, or null
     * @return the new object
     */
    public static UInstance createObject(ModelDocument doc, UNamespace namespace) {
        // All three kinds pass the same label key "uml.instance.label", so an object, a node
        // instance and a component instance are named from the same stem rather than after their
        // own kinds.
        return ClassifierFactory.place(doc, namespace, new UObjectImp(), "uml.instance.label",
            null);
    }

    /**
     * Makes a node instance.
     *
     * @param doc the model store
     * @param namespace the namespace that owns the node instance, or null
     * @return the new node instance
     */
    public static UInstance createNodeInstance(ModelDocument doc, UNamespace namespace) {
        // Same label key as an object; only the instance type differs.
        return ClassifierFactory.place(doc, namespace, new UNodeInstanceImp(),
            "uml.instance.label", null);
    }

    /**
     * Makes a component instance.
     *
     * @param doc the model store
     * @param namespace the namespace that owns the component instance, or null
     * @return the new component instance
     */
    public static UInstance createComponentInstance(ModelDocument doc, UNamespace namespace) {
        // Same label key as an object; only the instance type differs.
        return ClassifierFactory.place(doc, namespace, new UComponentInstanceImp(),
            "uml.instance.label", null);
    }
}
