package com.fenralia.judebiz.model;

/**
 * A key control: a model element with the state every model element has.
 */
public class KeyControlImp extends CommonDataObjectImp implements KeyControl {

    /**
     * Changing this id makes key controls serialized under the old one unreadable.
     */
    public static final long serialVersionUID = 7741092630583416215L;

    public KeyControlImp() {
        super();
    }
}
