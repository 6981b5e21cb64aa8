package com.fenralia.judebiz.model;

/**
 * The risk control matrix of a business: the table of the risks of the business's flow and of
 * their key controls. A business has at most one.
 */
public interface RiskControlMatrix extends CommonDataObject {

    /**
     * @return the business of the matrix, or null when it belongs to none
     */
    Business getBusiness();

    /**
     * Sets the business; null leaves the matrix in none.
     */
    void setBusiness(Business business);
}
