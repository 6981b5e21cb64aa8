package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UAssociationRole;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.List;

/**
 * The line of an association role on a collaboration diagram: a link between two objects
 * (classifier roles), which the diagram's messages are drawn along.
 */
public class AssociationRolePresentation extends BinaryRelationPresentation
        implements ILinkPresentation {

    public static final long serialVersionUID = 6092417735840329548L;

    public boolean isValidModel(UModelElement model) {
        return model instanceof UAssociationRole && super.isValidModel(model);
    }

    /**
     * Once the line's points are set anew, the messages drawn along it follow it.
     */
    public void updatePoints() {
        super.updatePoints();
        List clients = getClients();
        for (int i = 0; i < clients.size(); i++) {
            if (clients.get(i) instanceof IMessageCLPresentation) {
                ((IMessageCLPresentation) clients.get(i)).updatePoints();
            }
        }
    }
}
