package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifactImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import unnamed.ModelDocument;

/**
 * The controller of an artifact: it makes artifacts.
 */
public class SimpleArtifact extends SimpleModelElement {

    /**
     * @param entityStore the model store the artifacts are made in
     */
    public SimpleArtifact(ModelDocument entityStore) {
        super(entityStore);
    }

    /**
     * @param entityStore the model store the artifact is in
     * @param element the artifact to work on
     */
    public SimpleArtifact(ModelDocument entityStore, UArtifact element) {
        super(entityStore, element);
    }

    /**
     * Makes an artifact with the name, owned by the namespace, registers it in the model store and
     * makes it the element worked on.
     *
     * @param namespace the namespace that owns the new artifact
     * @param name the name of the artifact
     * @return the new artifact
     */
    public UArtifact createArtifact(UNamespace namespace, String name) {
        UArtifactImp created = new UArtifactImp();
        entityStore.register(created);
        // Made the element worked on before setName, which names that element; setNamespace is
        // given the artifact directly.
        setElement(created);
        setNamespace(namespace, created);
        setName(name);
        return created;
    }

    /**
     * Makes the artifact worked on implement the component: the component joins the artifact's
     * implementation locations.
     *
     * @param component the component the artifact implements
     */
    public void addImplementationLocation(UComponent component) {
        // The element must be an artifact. Only the artifact's side changes, so the component is
        // not prepared.
        ModelDocument.prepareForChange(element);
        ((UArtifact) element).addImplementationLocation(component);
    }
}
