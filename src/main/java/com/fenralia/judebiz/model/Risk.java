package com.fenralia.judebiz.model;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * A risk of a business step: a model element hung on a state of a business flow by a dependency
 * from the state, with the key control that keeps it in check.
 */
public interface Risk extends UModelElement {

    /**
     * @return the key control of the risk, or null when it has none
     */
    KeyControl getKeyControl();

    void setKeyControl(KeyControl keyControl);
}
