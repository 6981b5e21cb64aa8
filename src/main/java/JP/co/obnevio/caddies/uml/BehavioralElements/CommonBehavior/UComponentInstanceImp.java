/*
 * Holds a component instance's two references, the node instance it resides on and the component
 * it instantiates; each setter marks the element changed. storeState writes both under ci_node and
 * ci_component after the inherited state, and restoreState reads them back before it hands the
 * snapshot to the superclass.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;

import java.util.Hashtable;

/**
 * A component instance, which may reside on a node instance.
 */
public class UComponentInstanceImp extends UModelElementImp implements UComponentInstance {

    public static final long serialVersionUID = -1749302553386075422L;

    /*
     * nodeInstance : UNodeInstance (the node instance it resides on)
     */
    public UNodeInstance nodeInstance = null;

    /*
     * component : UComponent (the component it is an instance of)
     */
    public UComponent component = null;

    public UComponentInstanceImp() {
        super();
    }

    public void setNodeInstance(UNodeInstance nodeInstance) {
        this.nodeInstance = nodeInstance;
        setChanged();
    }

    public UComponent getComponent() {
        return component;
    }

    public void setComponent(UComponent component) {
        this.component = component;
        setChanged();
    }

    public void storeState(Hashtable hash) {
        super.storeState(hash);
        // Hashtable takes no null values, so nullable stands in for an unset reference and both
        // keys are always written.
        hash.put("ci_node", nullable(nodeInstance));
        hash.put("ci_component", nullable(component));
    }

    public void restoreState(Hashtable hash) {
        setChanged();
        // The containsKey checks leave a field alone when a snapshot lacks its key; unmark turns a
        // saved unset marker back into null.
        if (hash.containsKey("ci_node")) {
            nodeInstance = (UNodeInstance) unmark(hash.get("ci_node"));
        }
        if (hash.containsKey("ci_component")) {
            component = (UComponent) unmark(hash.get("ci_component"));
        }
        super.restoreState(hash);
    }
}
