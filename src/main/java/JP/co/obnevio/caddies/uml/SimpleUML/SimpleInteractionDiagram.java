package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import unnamed.ModelDocument;

/**
 * The controller of an interaction diagram. Each kind of interaction diagram (a sequence or a
 * collaboration diagram) has its controller, which makes diagrams of its kind.
 */
public abstract class SimpleInteractionDiagram extends SimpleDiagram {

    /**
     * Makes a controller without a model store nor a diagram, set later.
     */
    public SimpleInteractionDiagram() {
        super(null, null);
    }

    /**
     * @param entityStore the model store the diagrams are made in
     */
    public SimpleInteractionDiagram(ModelDocument entityStore) {
        super(entityStore, null);
    }

    /**
     * @param entityStore the model store the diagram is in
     * @param diagram the diagram to work on
     */
    public SimpleInteractionDiagram(ModelDocument entityStore, UDiagram diagram) {
        super(entityStore, diagram);
    }

    /**
     * Makes a new diagram of the controller's kind, not yet registered in the model store.
     *
     * @return the new diagram
     */
    public abstract UInteractionDiagram createInteractionDiagram();

    /**
     * Makes a diagram of the controller's kind, owned by the element when it is a namespace,
     * registers it in the model store and works on it from then on.
     *
     * @param owner the element the diagram belongs to
     * @param withFrame whether the diagram gets its frame; false when the frame comes with the
     *     presentations copied onto it
     * @return the new diagram, without a name
     */
    public UDiagram createDiagram(UModelElement owner, boolean withFrame) {
        UInteractionDiagram created = createInteractionDiagram();
        entityStore.register(created);
        setElement(created);
        // Owners that are not namespaces leave the diagram's namespace unset here. The
        // collaboration below takes whatever namespace the diagram has, so this step must come
        // first.
        if (owner instanceof UNamespace) {
            setNamespace((UNamespace) owner, created);
        }
        // The diagram draws a collaboration, whose first interaction gets its messages.
        created.setCollaboration(new SimpleCollaboration(entityStore)
            .createCollaboration(created.getNamespace(), created));
        if (withFrame) {
            addNewFrameIfNeed();
        }
        return created;
    }

    /**
     * A diagram of the controller's kind, as for any other owner, also when the owner is a
     * namespace (the plain diagram's form).
     */
    public UDiagram createDiagram(UNamespace namespace, boolean withFrame) {
        // The cast makes Java pick the UModelElement overload. Without it, the call would pick
        // this method again and recurse without end.
        return createDiagram((UModelElement) namespace, withFrame);
    }
}
