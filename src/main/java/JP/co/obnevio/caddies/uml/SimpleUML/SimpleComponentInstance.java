package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UComponentInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UNodeInstance;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;

import java.util.Map;

import unnamed.ModelDocument;

/**
 * The controller of a component instance.
 */
public class SimpleComponentInstance extends SimpleModelElement {

    /**
     * @param entityStore the model store the component instance is in
     * @param element the component instance to work on
     */
    public SimpleComponentInstance(ModelDocument entityStore, UComponentInstance element) {
        super(entityStore, element);
    }

    /**
     * Makes the component instance reside on a node instance.
     *
     * @param nodeInstance the node instance, or null for none
     */
    public void setNodeInstance(UNodeInstance nodeInstance) {
        ModelDocument.prepareForChange(element);
        ((UComponentInstance) element).setNodeInstance(nodeInstance);
    }

    /**
     * @param component the component the instance is an instance of, or null for none
     */
    public void setComponent(UComponent component) {
        ModelDocument.prepareForChange(element);
        ((UComponentInstance) element).setComponent(component);
        // Its boxes fit the label with the component in this change, which Undo takes back.
        redraw(element);
    }

    /**
     * @return the name, and the component ("" when there is none) under "ci_component"
     */
    public Map getParameters() {
        // The superclass's map carries the name; the component is added to it.
        Map parameters = super.getParameters();
        UComponent component = ((UComponentInstance) element).getComponent();
        // The property view gets "" for no component, never null.
        parameters.put("ci_component", component != null ? (Object) component : "");
        return parameters;
    }

    /**
     * Applies the name and, when given, the component (anything but a component for none), as
     * the property view gives them.
     */
    public void setParameters(Map parameters) {
        super.setParameters(parameters);
        // A map without the key leaves the component as it is.
        if (parameters.containsKey("ci_component")) {
            Object component = parameters.get("ci_component");
            // Any value that is not a component clears it. The "" that getParameters puts for none
            // comes back as null here.
            setComponent(component instanceof UComponent ? (UComponent) component : null);
        }
    }
}
