/*
 * Holds the two ends of a generalization, the child (subtype) and the parent (supertype), on top
 * of the relationship state. Each setter marks the object changed. storeState and restoreState
 * save and bring back both ends.
 */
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
        // Both ends are written even when they are null, through nullable, because a Hashtable
        // takes no null values.
        hash.put("s5", nullable(subtype));
        hash.put("s6", nullable(supertype));
    }

    public void restoreState(Hashtable hash) {
        setChanged();
        // An end is restored only when its key is present; an end stored as null comes back as
        // null through unmark.
        if (hash.containsKey("s5")) {
            subtype = (UGeneralizableElement) unmark(hash.get("s5"));
        }
        if (hash.containsKey("s6")) {
            supertype = (UGeneralizableElement) unmark(hash.get("s6"));
        }
        // The superclass state is restored last.
        super.restoreState(hash);
    }
}
