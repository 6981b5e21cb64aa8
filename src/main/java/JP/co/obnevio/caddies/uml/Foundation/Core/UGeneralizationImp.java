package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.Hashtable;

/**
 * A generalization between two generalizable elements.
 */
public class UGeneralizationImp extends URelationshipImp implements UGeneralization {

    public static final long serialVersionUID = -3270415518862740913L;

    /*
     * subtype   : UGeneralizableElement
     * supertype : UGeneralizableElement
     */

    public UGeneralizableElement subtype = null;

    public UGeneralizableElement supertype = null;

    public UGeneralizationImp() {
        super();
    }

    public UGeneralizableElement getSubtype() {
        return subtype;
    }

    public void setSubtype(UGeneralizableElement subtype) {
        this.subtype = subtype;
        setChanged();
    }

    public UGeneralizableElement getSupertype() {
        return supertype;
    }

    public void setSupertype(UGeneralizableElement supertype) {
        this.supertype = supertype;
        setChanged();
    }

    public void storeState(Hashtable hash) {
        super.storeState(hash);
        if (subtype != null) {
            hash.put("s5", subtype);
        }
        if (supertype != null) {
            hash.put("s6", supertype);
        }
    }

    public void restoreState(Hashtable hash) {
        setChanged();
        if (hash.get("s5") != null) {
            subtype = (UGeneralizableElement) hash.get("s5");
        }
        if (hash.get("s6") != null) {
            supertype = (UGeneralizableElement) hash.get("s6");
        }
        super.restoreState(hash);
    }
}
