/*
 * Keeps the list of elements a constraint applies to, with add and remove mutators that call
 * setChanged. storeState, restoreState and clone each copy the list, so the live element, a saved
 * state and a clone never share one list object.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import unnamed.StringUtil;

/**
 * A constraint.
 */
public class UConstraintImp extends UModelElementImp implements UConstraint {

    public static final long serialVersionUID = -8150723461829174529L;

    /*
     * constrainedElement : UModelElement
     */

    public List constrainedElement = new ArrayList(0);

    public UConstraintImp() {
        super();
    }

    public List getConstrainedElements() {
        return constrainedElement;
    }

    public void addConstrainedElement(UModelElement element) {
        constrainedElement.add(element);
        setChanged();
    }

    public void removeConstrainedElement(UModelElement element) {
        constrainedElement.remove(element);
        setChanged();
    }

    public void storeState(Hashtable hash) {
        super.storeState(hash);
        // The stored list is a copy, so later edits to constrainedElement cannot change the saved
        // state.
        hash.put("c7", StringUtil.copyList(constrainedElement));
    }

    public void restoreState(Hashtable hash) {
        setChanged();
        List lists = (List) hash.get("c7");
        if (lists != null) {
            // The field is replaced with a fresh copy of the stored list, so the same saved state
            // can be restored again unchanged; a missing key leaves the list as it is.
            constrainedElement = StringUtil.copyList(lists);
        }
        super.restoreState(hash);
    }

    /**
     * The clone has its own list, holding the same elements.
     */
    public Object clone() {
        UConstraintImp c = (UConstraintImp) super.clone();
        // Without this copy the clone and the original would share one list, and adding to either
        // would change both.
        c.constrainedElement = StringUtil.copyList(constrainedElement);
        return c;
    }
}
