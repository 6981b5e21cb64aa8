package com.fenralia.judebiz.model;

import java.util.Hashtable;

/**
 * A risk, with a reference to its key control.
 */
public class RiskImp extends CommonDataObjectImp implements Risk {

    public static final long serialVersionUID = 3158204376829141702L;

    /*
     * keyControl : KeyControl
     */

    public KeyControl keyControl = null;

    public RiskImp() {
        super();
    }

    public KeyControl getKeyControl() {
        return keyControl;
    }

    public void setKeyControl(KeyControl keyControl) {
        this.keyControl = keyControl;
        setChanged();
    }

    public void storeState(Hashtable hash) {
        super.storeState(hash);
        if (keyControl != null) {
            hash.put("kc1", keyControl);
        }
    }

    public void restoreState(Hashtable hash) {
        KeyControl control = (KeyControl) hash.get("kc1");
        if (control != null) {
            keyControl = control;
        }
        super.restoreState(hash);
    }
}
