package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponentImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;

import unnamed.ModelDocument;

/**
 * The controller of a component: it makes components.
 */
public class SimpleComponent extends SimpleModelElement {

    /**
     * @param entityStore the model store the components are made in
     */
    public SimpleComponent(ModelDocument entityStore) {
        super(entityStore);
    }

    /**
     * @param entityStore the model store the component is in
     * @param element the component to work on
     */
    public SimpleComponent(ModelDocument entityStore, UComponent element) {
        super(entityStore, element);
    }

    /**
     * Makes a component with the name, owned by the namespace, registers it in the model store and
     * makes it the element worked on.
     *
     * @param namespace the namespace that owns the new component
     * @param name the name of the component
     * @return the new component
     */
    public UComponent createComponent(UNamespace namespace, String name) {
        // setName works on the element worked on, so the new component is made that element before
        // its name is set. setNamespace is given the component itself.
        UComponentImp created = new UComponentImp();
        entityStore.register(created);
        setElement(created);
        setNamespace(namespace, created);
        setName(name);
        return created;
    }

    /**
     * Deploys the component worked on on the node: the node joins the component's deployment
     * locations.
     *
     * @param node the node the component runs on
     */
    public void addDeploymentLocation(UNode node) {
        // Only the component is prepared before the change, since only its list of deployment
        // locations changes here.
        ModelDocument.prepareForChange(element);
        ((UComponent) element).addDeploymentLocation(node);
    }
}
