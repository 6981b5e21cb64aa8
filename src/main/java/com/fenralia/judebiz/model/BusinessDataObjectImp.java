package com.fenralia.judebiz.model;

import java.util.Hashtable;

/**
 * The common implementation of the data objects that belong to a business (its roles, its risk
 * control matrix): the reference to the business.
 */
public abstract class BusinessDataObjectImp extends CommonDataObjectImp {

    public static final long serialVersionUID = 3902215768410927153L;

    /*
     * business : Business
     */

    public Business business = null;

    public BusinessDataObjectImp() {
        super();
    }

    public Business getBusiness() {
        return business;
    }

    public void setBusiness(Business business) {
        this.business = business;
        setChanged();
    }

    public void storeState(Hashtable hash) {
        super.storeState(hash);
        // Stored even when null, so restoring clears the business rather than keeping the current
        // one.
        hash.put("b10", nullable(business));
    }

    public void restoreState(Hashtable hash) {
        // A state without the key leaves the current business as it is.
        if (hash.containsKey("b10")) {
            business = (Business) unmark(hash.get("b10"));
        }
        super.restoreState(hash);
    }
}
