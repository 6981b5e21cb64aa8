/*
 * Holds a business's roles as an ordered list and its risk control matrix as one reference,
 * calling setChanged after each edit. storeState writes both into the state table under "r10" and
 * "rcm0" after the superclass's state, and restoreState reads them back before handing the table
 * to the superclass. getSurviveTogetherElements passes the roles and the matrix on with the
 * business.
 */
package com.fenralia.judebiz.model;

import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespaceImp;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import unnamed.StringUtil;

/**
 * A business, with the references to its roles and its risk control matrix.
 */
public class BusinessImp extends UNamespaceImp implements Business {

    public static final long serialVersionUID = -6027718841053962230L;

    /*
     * role : Role
     */

    public List role = new ArrayList(0);

    /*
     * riskControlMatrix : RiskControlMatrix
     */

    public RiskControlMatrix riskControlMatrix = null;

    public BusinessImp() {
        super();
    }

    public List getRoles() {
        return role;
    }

    public void addRole(Role role) {
        this.role.add(role);
        setChanged();
    }

    /**
     * A role that is not in the list leaves the list as it is, yet the business is still marked
     * changed.
     */
    public void removeRole(Role role) {
        this.role.remove(role);
        setChanged();
    }

    public RiskControlMatrix getRiskControlMatrix() {
        return riskControlMatrix;
    }

    public void addRiskControlMatrix(RiskControlMatrix riskControlMatrix) {
        this.riskControlMatrix = riskControlMatrix;
        setChanged();
    }

    public void removeRiskControlMatrix() {
        riskControlMatrix = null;
        setChanged();
    }

    /**
     * The roles and the risk control matrix survive together with the business.
     */
    public List getSurviveTogetherElements(boolean fromBoss, List list) {
        super.getSurviveTogetherElements(fromBoss, list);
        // Roles come first, in their order, then the matrix: a business with two roles gives [r1,
        // r2, matrix].
        List subElements = new ArrayList(role);
        subElements.add(riskControlMatrix);
        addSubElementsIntoSurviveTogetherElements(fromBoss, list, subElements);
        return list;
    }

    public void storeState(Hashtable hash) {
        super.storeState(hash);
        hash.put("r10", StringUtil.copyList(role));
        hash.put("rcm0", nullable(riskControlMatrix));
    }

    public void restoreState(Hashtable hash) {
        // A table without "r10" leaves the roles as they are; "rcm0" is tested by key because
        // storeState always writes it, through nullable, even when no matrix is set.
        List lists = (List) hash.get("r10");
        if (lists != null) {
            role = StringUtil.copyList(lists);
        }
        if (hash.containsKey("rcm0")) {
            riskControlMatrix = (RiskControlMatrix) unmark(hash.get("rcm0"));
        }
        super.restoreState(hash);
    }

    /**
     * The clone has its own list of roles, holding the same roles.
     */
    public Object clone() {
        BusinessImp c = (BusinessImp) super.clone();
        c.role = StringUtil.copyList(role);
        return c;
    }
}
