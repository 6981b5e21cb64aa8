package com.fenralia.judebiz.model;

/**
 * A risk control matrix, with the reference to its business.
 */
public class RiskControlMatrixImp extends BusinessDataObjectImp implements RiskControlMatrix {

    /**
     * Changing this id makes matrices serialized under the old one unreadable.
     */
    public static final long serialVersionUID = -1873366120594471382L;

    public RiskControlMatrixImp() {
        super();
    }
}
