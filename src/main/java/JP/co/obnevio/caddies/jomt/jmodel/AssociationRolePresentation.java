package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UAssociationRole;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.util.List;

/**
 * The line of an association role on a collaboration diagram: a link between two objects
 * (classifier roles), which the diagram's messages are drawn along.
 */
public class AssociationRolePresentation extends BinaryRelationPresentation
        implements ILinkPresentation {

    /**
     * Fixed, so that files written with this class read again into it.
     */
    public static final long serialVersionUID = 6092417735840329548L;

    public boolean isValidModel(UModelElement model) {
        // Only an association role may be shown, and the superclass's checks must still hold.
        return model instanceof UAssociationRole && super.isValidModel(model);
    }

    /**
     * Once the line's points are set anew, the messages drawn along it follow it, and tell their
     * figures: the line is set anew while the change of one of its ends is told, after the
     * transaction that tells the changes.
     */
    public void updatePoints() {
        super.updatePoints();
        List clients = getClients();
        for (int i = 0; i < clients.size(); i++) {
            // Only the messages follow the line. Each one's points are made again before its
            // figures are told, so they draw the new points.
            if (clients.get(i) instanceof IMessageCLPresentation) {
                ((IMessageCLPresentation) clients.get(i)).updatePoints();
                ((IExObservable) clients.get(i)).notifyObservers(null);
            }
        }
    }
}
