package com.fenralia.judebiz.model;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;

/**
 * A key control: a model element with the state every model element has.
 */
public class KeyControlImp extends UModelElementImp implements KeyControl {

    public static final long serialVersionUID = 7741092630583416215L;

    public KeyControlImp() {
        super();
    }
}
