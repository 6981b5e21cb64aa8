package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaborationDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import unnamed.ClassifierFactory;
import unnamed.ModelDocument;

/**
 * Adds a classifier role (an object of the interaction) to a sequence diagram, where it is a
 * lifeline, or to a collaboration diagram. The role is owned by the collaboration the diagram
 * draws, whose interactions hold the messages sent to and from it.
 */
public class CreateClassifierRoleCommand extends CreateClassifierCommand {

    /** The collaboration of the diagram; null on a diagram of another kind. */
    private UNamespace collaboration;

    /**
     * Only a sequence or collaboration diagram sets the collaboration. A diagram of another kind
     * leaves the field unchanged.
     */
    public void setDiagram(UDiagram diagram) {
        super.setDiagram(diagram);
        if (diagram instanceof USequenceDiagram) {
            collaboration = ((USequenceDiagram) diagram).getCollaboration();
        } else if (diagram instanceof UCollaborationDiagram) {
            collaboration = ((UCollaborationDiagram) diagram).getCollaboration();
        }
    }

    /**
     * Makes the role in the diagram's collaboration, else in the package given.
     */
    public UClassifier createClassifier(ModelDocument doc, UNamespace namespace) {
        // With no collaboration, the role is owned by the namespace passed in.
        return ClassifierFactory.createClassifierRole(doc,
            collaboration != null ? collaboration : namespace);
    }
}
