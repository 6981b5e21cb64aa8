package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaboration;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaborationImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import unnamed.ModelDocument;

/**
 * The controller of a collaboration: it makes the collaboration an interaction diagram draws.
 */
public class SimpleCollaboration extends SimpleModelElement {

    /**
     * @param entityStore the model store the collaborations are made in
     */
    public SimpleCollaboration(ModelDocument entityStore) {
        super(entityStore);
    }

    /**
     * Makes a collaboration drawn by the diagram, owned by the namespace, with its first
     * interaction (the one the diagram's messages go into); registers both and works on the
     * collaboration from then on.
     *
     * @param namespace the namespace that owns the collaboration, or null
     * @param diagram the diagram that draws the collaboration
     * @return the new collaboration
     */
    public UCollaboration createCollaboration(UNamespace namespace, UDiagram diagram) {
        UCollaborationImp created = new UCollaborationImp();
        entityStore.register(created);
        setElement(created);
        // The namespace may be null.
        setNamespace(namespace, created);
        created.setDiagram(diagram);
        UInteractionImp interaction = new UInteractionImp();
        entityStore.register(interaction);
        // The interaction is linked both ways: its context is the collaboration and the
        // collaboration lists it. It is given no namespace.
        interaction.setContext(created);
        created.addInteraction(interaction);
        return created;
    }
}
