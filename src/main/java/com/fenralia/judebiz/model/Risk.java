package com.fenralia.judebiz.model;

/**
 * A risk of a business step: a model element hung on a state of a business flow by a dependency
 * from the state, with the key control that keeps it in check.
 */
public interface Risk extends CommonDataObject {

    /**
     * @return the key control of the risk, or null when it has none
     */
    KeyControl getKeyControl();

    /**
     * Sets the key control; null leaves the risk without one.
     */
    void setKeyControl(KeyControl keyControl);
}
