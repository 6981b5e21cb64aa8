package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEndImp;

/**
 * An end of an association role: an association end whose type is a classifier role.
 */
public class UAssociationEndRoleImp extends UAssociationEndImp implements UAssociationEndRole {

    /**
     * A fixed serialization id: serialized models read back only while it stays the same.
     */
    public static final long serialVersionUID = -2208619480031743665L;

    public UAssociationEndRoleImp() {
        super();
    }
}
