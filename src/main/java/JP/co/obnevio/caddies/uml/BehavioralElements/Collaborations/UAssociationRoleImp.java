package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationImp;

/**
 * An association role: a link between two classifier roles of a collaboration diagram, which
 * messages are sent along.
 */
public class UAssociationRoleImp extends UAssociationImp implements UAssociationRole {

    public static final long serialVersionUID = 5731920467801344129L;

    public UAssociationRoleImp() {
        super();
    }

    /**
     * A role that joins a classifier role to itself: both of its ends have the same type.
     */
    public boolean isSelfAssociationRole() {
        // With fewer than two ends the role is never a self role; only the first two ends are
        // compared.
        if (getConnections().size() < 2) {
            return false;
        }
        UAssociationEnd first = getConnection(0);
        UAssociationEnd second = getConnection(1);
        // The types are compared by identity, and two untyped ends do not count as a self role.
        return first.getType() != null && first.getType() == second.getType();
    }
}
