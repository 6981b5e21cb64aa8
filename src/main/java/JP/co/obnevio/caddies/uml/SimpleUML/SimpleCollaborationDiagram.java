package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.jomt.jmodel.IMessageCLPresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaborationDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaborationDiagramImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import java.util.List;

import unnamed.ModelDocument;

/**
 * The controller of a collaboration (communication) diagram: it numbers the messages drawn on
 * the diagram.
 */
public class SimpleCollaborationDiagram extends SimpleDiagram {

    /**
     * @param entityStore the model store the diagram is in
     * @param diagram the collaboration diagram to work on
     */
    public SimpleCollaborationDiagram(ModelDocument entityStore, UDiagram diagram) {
        super(entityStore, diagram);
    }

    /**
     * Makes a collaboration diagram owned by the namespace, with the collaboration it draws (also
     * owned by the namespace) and that collaboration's first interaction; registers them and works
     * on the diagram from then on.
     *
     * @param namespace the owner: a package or a classifier
     * @param withFrame whether the diagram gets its frame
     * @return the new diagram, without a name
     */
    public UDiagram createDiagram(UNamespace namespace, boolean withFrame) {
        UCollaborationDiagramImp created = new UCollaborationDiagramImp();
        entityStore.register(created);
        setElement(created);
        setNamespace(namespace, created);
        created.setDiagramType("Collaboration Diagram");
        created.setCollaboration(
            new SimpleCollaboration(entityStore).createCollaboration(namespace, created));
        if (withFrame) {
            addNewFrameIfNeed();
        }
        return created;
    }

    /**
     * Numbers the messages of the diagram's collaboration from 1, in the order of its first
     * interaction (the one the diagram's messages are added to): each message presentation on
     * the diagram shows the number of its message.
     */
    public void setAllMessageIndex() {
        List interactions = ((UCollaborationDiagram) diagram).getCollaboration().getInteractions();
        if (interactions.isEmpty()) {
            return;
        }
        List messages = ((UInteraction) interactions.get(0)).getMessages();
        for (int i = 0; i < messages.size(); i++) {
            List presentations = ((UMessage) messages.get(i)).getPresentations();
            for (int j = 0; j < presentations.size(); j++) {
                IUPresentation presentation = (IUPresentation) presentations.get(j);
                if (presentation instanceof IMessageCLPresentation
                        && presentation.getDiagram() == diagram) {
                    ModelDocument.prepareForChange(presentation);
                    ((IMessageCLPresentation) presentation).setIndex(String.valueOf(i + 1));
                }
            }
        }
    }
}
