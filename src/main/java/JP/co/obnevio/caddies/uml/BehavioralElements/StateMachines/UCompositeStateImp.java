package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import unnamed.StringUtil;

/**
 * A composite state, such as the top state of a state machine.
 */
public class UCompositeStateImp extends UStateImp implements UCompositeState {

    public static final long serialVersionUID = 1829061322791862522L;

    /*
     * subvertex : UStateVertex
     */

    public List subvertex = new ArrayList(0);

    public UCompositeStateImp() {
        super();
    }

    public List getSubvertexes() {
        return subvertex;
    }

    public void addSubvertex(UStateVertex vertex) {
        // Duplicates are not rejected, so the same vertex can be held twice.
        this.subvertex.add(vertex);
        setChanged();
    }

    public void removeSubvertex(UStateVertex vertex) {
        // Only the first occurrence is removed. A vertex the state does not hold is ignored.
        this.subvertex.remove(vertex);
        setChanged();
    }

    /**
     * The vertices of a composite state survive together with it.
     */
    public List getSurviveTogetherElements(boolean fromBoss, List list) {
        // The super class entries go into the list first, then the vertices. The list passed in is
        // the one returned.
        super.getSurviveTogetherElements(fromBoss, list);
        addSubElementsIntoSurviveTogetherElements(fromBoss, list, subvertex);
        return list;
    }

    public void storeState(Hashtable hash) {
        super.storeState(hash);
        // With no list, no key is stored, and restoring then keeps the current vertices.
        if (subvertex != null) {
            hash.put("s9", StringUtil.copyList(subvertex));
        }
    }

    public void restoreState(Hashtable hash) {
        setChanged();
        List lists = (List) hash.get("s9");
        if (lists != null) {
            subvertex = StringUtil.copyList(lists);
        }
        super.restoreState(hash);
    }

    /**
     * The clone has its own list of vertices, holding the same vertices.
     */
    public Object clone() {
        UCompositeStateImp c = (UCompositeStateImp) super.clone();
        c.subvertex = StringUtil.copyList(subvertex);
        return c;
    }
}
