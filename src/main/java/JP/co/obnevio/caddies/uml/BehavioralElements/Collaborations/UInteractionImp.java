/*
 * Holds an interaction's collaboration, its ordered messages and the interaction uses that point
 * at it, and lets the model save and return to an earlier state of these. storeState writes each
 * field under its own key, copying the lists so later edits leave the snapshot as it was.
 * restoreState reads back only the keys it finds, then passes the table to the superclass. Each
 * setter, add and remove marks the element changed.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import unnamed.StringUtil;

/**
 * An interaction of a collaboration: the messages exchanged, in their order, and the
 * interaction uses that refer to it.
 */
public class UInteractionImp extends UModelElementImp implements UInteraction {

    public static final long serialVersionUID = -6337015425416128160L;

    /*
     * context     : UCollaboration
     * messages    : UMessage
     * refersToInv : UInteractionUse
     */
    public UCollaboration context = null;

    /**
     * Kept in the order addMessage was called; getMessages returns this live list, so edits made
     * through it skip setChanged.
     */
    public List messages = new ArrayList(0);

    public List refersToInv = new ArrayList(0);

    public UInteractionImp() {
        super();
    }

    public UCollaboration getContext() {
        return context;
    }

    public void setContext(UCollaboration context) {
        this.context = context;
        setChanged();
    }

    public List getMessages() {
        return messages;
    }

    public void addMessage(UMessage message) {
        messages.add(message);
        setChanged();
    }

    public List getRefersToInv() {
        return refersToInv;
    }

    public void addRefersToInv(UInteractionUse use) {
        refersToInv.add(use);
        setChanged();
    }

    /**
     * List.remove drops only the first equal entry, and addRefersToInv never checks for
     * duplicates, so a use added twice stays listed once after one removal; setChanged runs even
     * when nothing was removed.
     */
    public void removeRefersToInv(UInteractionUse use) {
        refersToInv.remove(use);
        setChanged();
    }

    public void storeState(Hashtable hash) {
        super.storeState(hash);
        hash.put("in_context", nullable(context));
        hash.put("in_messages", StringUtil.copyList(messages));
        hash.put("in_refers", StringUtil.copyList(refersToInv));
    }

    /**
     * A missing list key keeps the current list rather than clearing it; for example, a table
     * holding only in_context replaces the context and leaves both lists as they were.
     */
    public void restoreState(Hashtable hash) {
        setChanged();
        if (hash.containsKey("in_context")) {
            context = (UCollaboration) unmark(hash.get("in_context"));
        }
        List lists = (List) hash.get("in_messages");
        if (lists != null) {
            messages = StringUtil.copyList(lists);
        }
        lists = (List) hash.get("in_refers");
        if (lists != null) {
            refersToInv = StringUtil.copyList(lists);
        }
        super.restoreState(hash);
    }

    /**
     * The clone has its own lists, holding the same elements.
     */
    public Object clone() {
        UInteractionImp c = (UInteractionImp) super.clone();
        c.messages = StringUtil.copyList(messages);
        c.refersToInv = StringUtil.copyList(refersToInv);
        return c;
    }
}
