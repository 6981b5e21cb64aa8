/*
 * Models a classifier taken in particular states, the type that object flow states point to. It
 * keeps three links: the classifier, the list of states, and the back list of object flow states
 * typed by it. Setters mark the element changed. storeState and restoreState copy the three links
 * to and from a hash under the cis_ keys, each also calling the classifier base class.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierImp;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import unnamed.StringUtil;

/**
 * A classifier in a given state, the type of object flow states.
 */
public class UClassifierInStateImp extends UClassifierImp implements UClassifierInState {

    public static final long serialVersionUID = 5530846127093581150L;

    /*
     * type     : UClassifier
     * inState  : UState
     * typeInv  : UObjectFlowState
     */

    public UClassifier type = null;

    /**
     * getInStates hands out this list itself, so callers add states to it directly, and such edits
     * do not mark the element changed.
     */
    public List inState = new ArrayList(0);

    public List typeInv = new ArrayList(0);

    public UClassifierInStateImp() {
        super();
    }

    public UClassifier getType() {
        return type;
    }

    /**
     * @param type the classifier the object is of, or null for none
     */
    public void setType(UClassifier type) {
        this.type = type;
        setChanged();
    }

    public List getInStates() {
        return inState;
    }

    public List getTypeInv() {
        return typeInv;
    }

    /**
     * Appends with no duplicate check and does not set the state's type, so a caller linking both
     * sides also calls setType on the state.
     */
    public void addTypeInv(UObjectFlowState state) {
        typeInv.add(state);
        setChanged();
    }

    public void storeState(Hashtable hash) {
        super.storeState(hash);
        hash.put("cis_type", nullable(type));
        hash.put("cis_in", StringUtil.copyList(inState));
        hash.put("cis_typeInv", StringUtil.copyList(typeInv));
    }

    public void restoreState(Hashtable hash) {
        setChanged();
        // Checked by key presence, so a hash without cis_type leaves the current type as it is.
        if (hash.containsKey("cis_type")) {
            type = (UClassifier) unmark(hash.get("cis_type"));
        }
        List lists = (List) hash.get("cis_in");
        if (lists != null) {
            inState = StringUtil.copyList(lists);
        }
        lists = (List) hash.get("cis_typeInv");
        if (lists != null) {
            typeInv = StringUtil.copyList(lists);
        }
        super.restoreState(hash);
    }
}
