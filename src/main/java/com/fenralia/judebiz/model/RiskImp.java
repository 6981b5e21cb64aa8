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
        // Kept under "kc1", the key restoreState reads it back from.
        hash.put("kc1", nullable(keyControl));
    }

    public void restoreState(Hashtable hash) {
        // A state without "kc1" leaves the current key control as it is; the text values are
        // restored afterwards.
        if (hash.containsKey("kc1")) {
            keyControl = (KeyControl) unmark(hash.get("kc1"));
        }
        super.restoreState(hash);
    }
}
