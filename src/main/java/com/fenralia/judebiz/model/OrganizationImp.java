package com.fenralia.judebiz.model;

import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespaceImp;

/**
 * An organization: a namespace with the state every namespace has.
 */
public class OrganizationImp extends UNamespaceImp implements Organization {

    /**
     * Changing this id makes organizations serialized under the old one unreadable.
     */
    public static final long serialVersionUID = 2690345120778341985L;

    public OrganizationImp() {
        super();
    }
}
