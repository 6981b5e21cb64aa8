package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNodeImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import unnamed.ModelDocument;

/**
 * The controller of a node: it makes nodes.
 */
public class SimpleNode extends SimpleModelElement {

    /**
     * @param entityStore the model store the nodes are made in
     */
    public SimpleNode(ModelDocument entityStore) {
        super(entityStore);
    }

    /**
     * @param entityStore the model store the node is in
     * @param element the node to work on
     */
    public SimpleNode(ModelDocument entityStore, UNode element) {
        super(entityStore, element);
    }

    /**
     * Makes a node with the name, owned by the namespace, registers it in the model store and
     * makes it the element worked on.
     *
     * @param namespace the namespace that owns the new node
     * @param name the name of the node
     * @return the new node
     */
    public UNode createNode(UNamespace namespace, String name) {
        UNodeImp created = new UNodeImp();
        entityStore.register(created);
        // setName below works on the element worked on, so the new node is made that element
        // first.
        setElement(created);
        setNamespace(namespace, created);
        // The name is given last, after the node is registered and owned by the namespace.
        setName(name);
        return created;
    }
}
