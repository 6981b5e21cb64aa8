/*
 * Holds an operation's abstract flag and the collaborations that represent it, and calls
 * setChanged in the setter and on restore. storeState keeps the flag under "a6" and the list under
 * "r17". restoreState reads each key only when it is present, then lets the superclass restore its
 * part.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import unnamed.StringUtil;

/**
 * An operation.
 */
public class UOperationImp extends UBehavioralFeatureImp implements UOperation {

    public static final long serialVersionUID = 6107353436217460418L;

    /*
     * representedOperationInv : UCollaboration
     */

    public List representedOperationInv = new ArrayList(0);

    public boolean isAbstract = false;

    public UOperationImp() {
        super();
    }

    public List getRepresentedOperationInv() {
        return representedOperationInv;
    }

    public boolean isAbstract() {
        return isAbstract;
    }

    public void setAbstract(boolean isAbstract) {
        this.isAbstract = isAbstract;
        setChanged();
    }

    public void storeState(Hashtable hash) {
        super.storeState(hash);
        hash.put("a6", Boolean.valueOf(isAbstract));
        // With a null list no "r17" entry is written, so a later restore keeps whatever list the
        // object then holds.
        if (representedOperationInv != null) {
            hash.put("r17", StringUtil.copyList(representedOperationInv));
        }
    }

    public void restoreState(Hashtable hash) {
        setChanged();
        Boolean abs = (Boolean) hash.get("a6");
        // A missing "a6" keeps the current flag.
        if (abs != null) {
            isAbstract = abs.booleanValue();
        }
        List lists = (List) hash.get("r17");
        if (lists != null) {
            representedOperationInv = StringUtil.copyList(lists);
        }
        super.restoreState(hash);
    }

    /**
     * The clone has its own list of collaborations, holding the same collaborations.
     */
    public Object clone() {
        UOperationImp c = (UOperationImp) super.clone();
        // Gives the clone a list of its own, so adding a collaboration to one does not change the
        // other.
        c.representedOperationInv = StringUtil.copyList(representedOperationInv);
        return c;
    }
}
