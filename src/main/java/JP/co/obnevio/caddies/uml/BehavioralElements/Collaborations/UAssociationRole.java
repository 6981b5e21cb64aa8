package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;

/**
 * An association role: the link between two classifier roles of a collaboration, an association
 * whose ends are association end roles.
 */
public interface UAssociationRole extends UAssociation {

    /**
     * @return true when both ends of the role are the same classifier role
     */
    boolean isSelfAssociationRole();
}
