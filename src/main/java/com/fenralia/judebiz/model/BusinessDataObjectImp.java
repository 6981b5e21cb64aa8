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
        hash.put("b_has", Boolean.valueOf(business != null));
        if (business != null) {
            hash.put("b10", business);
        }
    }

    public void restoreState(Hashtable hash) {
        Boolean hasBusiness = (Boolean) hash.get("b_has");
        if (hasBusiness != null) {
            business = hasBusiness.booleanValue() ? (Business) hash.get("b10") : null;
        }
        super.restoreState(hash);
    }
}
