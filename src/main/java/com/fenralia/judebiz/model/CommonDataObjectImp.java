package com.fenralia.judebiz.model;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;

import java.util.Hashtable;

/**
 * The common implementation of the data objects: the text values are kept in a table by key.
 */
public abstract class CommonDataObjectImp extends UModelElementImp implements CommonDataObject {

    public static final long serialVersionUID = -4418302957735126604L;

    /*
     * strings : key -> String
     */

    public Hashtable strings = new Hashtable(0);

    public CommonDataObjectImp() {
        super();
    }

    public String getString(String key) {
        return (String) strings.get(key);
    }

    public void setString(String key, String value) {
        // A null value removes the key instead: a Hashtable takes no null values, and getString
        // then returns null for the key.
        if (value == null) {
            strings.remove(key);
        } else {
            strings.put(key, value);
        }
        setChanged();
    }

    public void storeState(Hashtable hash) {
        super.storeState(hash);
        // A copy of the table is stored, so setString after storing leaves the saved state as it
        // was.
        hash.put("ds0", new Hashtable(strings));
    }

    public void restoreState(Hashtable hash) {
        Hashtable values = (Hashtable) hash.get("ds0");
        // A state without "ds0" leaves the current values as they are.
        if (values != null) {
            strings = new Hashtable(values);
        }
        super.restoreState(hash);
    }

    /**
     * The clone has its own table, holding the same values.
     */
    public Object clone() {
        CommonDataObjectImp c = (CommonDataObjectImp) super.clone();
        c.strings = new Hashtable(strings);
        return c;
    }
}
