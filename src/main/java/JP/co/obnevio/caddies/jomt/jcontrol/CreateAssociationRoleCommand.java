package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationRole;

import unnamed.ModelDocument;

/**
 * Draws a link (an association role) between two classifier roles of a collaboration diagram,
 * along which the diagram's messages are sent.
 */
public class CreateAssociationRoleCommand extends CreateRelationCommand {

    /**
     * Joins the role the link is drawn from (end 0) to the role it is drawn to (end 1).
     */
    public UModelElement createRelation(ModelDocument doc) {
        // Both presentations must show classifier roles, or the casts throw ClassCastException.
        return new SimpleAssociationRole(doc, null).createAssociationRole(new UClassifierRole[] {
            (UClassifierRole) sourcePresentation.getModel(),
            (UClassifierRole) targetPresentation.getModel()});
    }
}
