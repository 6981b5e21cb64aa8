package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;

/**
 * An end of an association role: the place a classifier role takes in the role.
 */
public interface UAssociationEndRole extends UAssociationEnd {
}
