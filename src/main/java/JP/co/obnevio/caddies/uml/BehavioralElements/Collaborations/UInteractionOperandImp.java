/*
 * Holds one region of a combined fragment: the fragment around it, the combined fragments and
 * messages inside it, and its guard. Only the enclosing fragment has a setter here; the two lists
 * are filled through the live lists their getters return, and the guard changes only through
 * restoreState. storeState and restoreState save and read back every field under op_ keys, copying
 * lists both ways so a snapshot and the live element never share a list.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import unnamed.StringUtil;

/**
 * An operand of a combined fragment: the messages and nested fragments of one region, with an
 * optional guard.
 */
public class UInteractionOperandImp extends UModelElementImp implements UInteractionOperand {

    public static final long serialVersionUID = 1843002176935811597L;

    /*
     * enclosingFragment : UCombinedFragment
     * fragments         : UCombinedFragment
     * messages          : UMessage
     * guard             : UInteractionConstraint
     */
    public UModelElement enclosingFragment = null;

    public List fragments = new ArrayList(0);

    public List messages = new ArrayList(0);

    public UInteractionConstraint guard = null;

    public UInteractionOperandImp() {
        super();
    }

    public UModelElement getEnclosingFragment() {
        return enclosingFragment;
    }

    public void setEnclosingFragment(UModelElement fragment) {
        this.enclosingFragment = fragment;
        setChanged();
    }

    public List getFragments() {
        return fragments;
    }

    public List getMessages() {
        return messages;
    }

    public UInteractionConstraint getGuard() {
        return guard;
    }

    public void storeState(Hashtable hash) {
        super.storeState(hash);
        hash.put("op_enclosing", nullable(enclosingFragment));
        hash.put("op_fragments", StringUtil.copyList(fragments));
        hash.put("op_messages", StringUtil.copyList(messages));
        hash.put("op_guard", nullable(guard));
    }

    /**
     * Each field changes only when its key is present, so a table without op_guard leaves the
     * current guard untouched; the superclass is restored last, after these fields.
     */
    public void restoreState(Hashtable hash) {
        setChanged();
        if (hash.containsKey("op_enclosing")) {
            enclosingFragment = (UModelElement) unmark(hash.get("op_enclosing"));
        }
        List lists = (List) hash.get("op_fragments");
        if (lists != null) {
            fragments = StringUtil.copyList(lists);
        }
        lists = (List) hash.get("op_messages");
        if (lists != null) {
            messages = StringUtil.copyList(lists);
        }
        if (hash.containsKey("op_guard")) {
            guard = (UInteractionConstraint) unmark(hash.get("op_guard"));
        }
        super.restoreState(hash);
    }

    /**
     * The clone has its own lists, holding the same elements.
     */
    public Object clone() {
        // The guard and the enclosing fragment are not reassigned here, so they stay as
        // super.clone leaves them.
        UInteractionOperandImp c = (UInteractionOperandImp) super.clone();
        c.fragments = StringUtil.copyList(fragments);
        c.messages = StringUtil.copyList(messages);
        return c;
    }
}
