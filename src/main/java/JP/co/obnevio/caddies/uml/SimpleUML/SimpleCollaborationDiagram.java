package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.jomt.jmodel.IMessageCLPresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaborationDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaborationDiagramImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.util.List;

import unnamed.ModelDocument;

/**
 * The controller of a collaboration (communication) diagram: it numbers the messages drawn on
 * the diagram.
 */
public class SimpleCollaborationDiagram extends SimpleInteractionDiagram {

    /**
     * @param entityStore the model store the diagram is in
     * @param diagram the collaboration diagram to work on
     */
    public SimpleCollaborationDiagram(ModelDocument entityStore, UDiagram diagram) {
        super(entityStore, diagram);
    }

    /**
     * @return a new collaboration diagram, of the type "Collaboration Diagram"
     */
    public UInteractionDiagram createInteractionDiagram() {
        UCollaborationDiagramImp created = new UCollaborationDiagramImp();
        created.setDiagramType("Collaboration Diagram");
        return created;
    }

    /**
     * Numbers the messages shown on the diagram from 1, in the order of its collaboration's
     * first interaction (the one the diagram's messages are added to): each message presentation
     * on the diagram shows the number of its message; one taken off the diagram takes none.
     */
    public void setAllMessageIndex() {
        List interactions = ((UCollaborationDiagram) diagram).getCollaboration().getInteractions();
        // A collaboration with no interaction leaves every message number as it is.
        if (interactions.isEmpty()) {
            return;
        }
        List messages = ((UInteraction) interactions.get(0)).getMessages();
        // The number counts messages, not presentations. A message shown twice here shows the same
        // number on both, and a message not shown on this diagram takes no number. For example,
        // with m1 shown, m2 not shown and m3 shown twice, m1 gets "1" and both presentations of m3
        // get "2".
        int number = 0;
        for (int i = 0; i < messages.size(); i++) {
            List presentations = ((UMessage) messages.get(i)).getPresentations();
            boolean shown = false;
            for (int j = 0; j < presentations.size(); j++) {
                IUPresentation presentation = (IUPresentation) presentations.get(j);
                if (presentation instanceof IMessageCLPresentation
                        && presentation.getDiagram() == diagram) {
                    if (!shown) {
                        number++;
                        shown = true;
                    }
                    ModelDocument.prepareForChange(presentation);
                    ((IMessageCLPresentation) presentation).setIndex(String.valueOf(number));
                }
            }
        }
    }
}
