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

    public UOperationImp() {
        super();
    }

    public List getRepresentedOperationInv() {
        return representedOperationInv;
    }

    public void storeState(Hashtable hash) {
        super.storeState(hash);
        if (representedOperationInv != null) {
            hash.put("r17", StringUtil.copyList(representedOperationInv));
        }
    }

    public void restoreState(Hashtable hash) {
        setChanged();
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
        c.representedOperationInv = StringUtil.copyList(representedOperationInv);
        return c;
    }
}
