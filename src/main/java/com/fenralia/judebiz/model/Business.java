package com.fenralia.judebiz.model;

import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import java.util.List;

/**
 * A business (a job of an organization): a namespace owned by its organization, owning its flow
 * chart, with the roles it is done in and at most one risk control matrix. Its roles and its
 * matrix live and die with it.
 */
public interface Business extends UNamespace {

    /**
     * @return the roles of the business (Role), in the order they were added
     */
    List getRoles();

    /**
     * In BusinessImp a role added twice is held twice, and the role's reference to its business is
     * not set here.
     */
    void addRole(Role role);

    /**
     * In BusinessImp this removes one occurrence; a role not held leaves the list as it is.
     */
    void removeRole(Role role);

    /**
     * @return the risk control matrix of the business, or null when it has none
     */
    RiskControlMatrix getRiskControlMatrix();

    /**
     * Gives the business its risk control matrix, in place of the one it had.
     */
    void addRiskControlMatrix(RiskControlMatrix riskControlMatrix);

    /**
     * Takes the risk control matrix away from the business.
     */
    void removeRiskControlMatrix();
}
