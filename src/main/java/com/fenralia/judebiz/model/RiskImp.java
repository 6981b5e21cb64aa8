/*
 * A risk data object that holds one key control reference, stores it in the state hashtable under
 * "kc1", restores it from there, and lists it among the elements that survive together with the
 * risk.
 */
package com.fenralia.judebiz.model;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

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

    /**
     * The key control survives together with the risk.
     */
    public List getSurviveTogetherElements(boolean fromBoss, List list) {
        super.getSurviveTogetherElements(fromBoss, list);
        List subElements = new ArrayList();
        subElements.add(keyControl);
        // The key control goes in as a sub element after the superclass has added its own
        // survivors to the same list.
        addSubElementsIntoSurviveTogetherElements(fromBoss, list, subElements);
        return list;
    }

    public void storeState(Hashtable hash) {
        super.storeState(hash);
        hash.put("kc1", nullable(keyControl));
    }

    public void restoreState(Hashtable hash) {
        // An absent key keeps the current key control; the superclass state is restored after this
        // field.
        if (hash.containsKey("kc1")) {
            keyControl = (KeyControl) unmark(hash.get("kc1"));
        }
        super.restoreState(hash);
    }
}
