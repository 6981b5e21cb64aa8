package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierImp;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import unnamed.StringUtil;

/**
 * A classifier role: an object of a collaboration (a lifeline of a sequence diagram), playing
 * the role of its base classifier.
 */
public class UClassifierRoleImp extends UClassifierImp implements UClassifierRole {

    public static final long serialVersionUID = -3062290446471712503L;

    /*
     * base       : UClassifier
     * converedBy : UInteractionFragment (the fragments that cover the lifeline)
     */
    public UClassifier base = null;

    public List converedBy = new ArrayList(0);

    public UClassifierRoleImp() {
        super();
    }

    public UClassifier getBase() {
        return base;
    }

    public void setBase(UClassifier base) {
        this.base = base;
        setChanged();
    }

    public List getConveredBy() {
        return converedBy;
    }

    /**
     * Looked up on each call, not kept in a field, so storeState writes nothing for the messages.
     */
    public List getReceiverInvs() {
        return findMessages(true);
    }

    public List getSenderInvs() {
        return findMessages(false);
    }

    /**
     * The messages of the interactions of the collaboration that owns the role whose receiver
     * (or sender) is the role; none when the role is not owned by a collaboration.
     */
    private List findMessages(boolean received) {
        // instanceof is false for a null namespace, so a role with no owner gets a new, empty
        // list.
        if (!(getNamespace() instanceof UCollaboration)) {
            return new ArrayList();
        }
        return UMessageImp.findMessages(((UCollaboration) getNamespace()).getInteractions(), this,
            received);
    }

    public void storeState(Hashtable hash) {
        super.storeState(hash);
        // Goes through nullable() because a Hashtable cannot hold a null value.
        hash.put("cr_base", nullable(base));
        hash.put("cr_covered", StringUtil.copyList(converedBy));
    }

    public void restoreState(Hashtable hash) {
        setChanged();
        // A present key always overwrites base with whatever unmark() returns; only a missing key
        // leaves it.
        if (hash.containsKey("cr_base")) {
            base = (UClassifier) unmark(hash.get("cr_base"));
        }
        List lists = (List) hash.get("cr_covered");
        if (lists != null) {
            converedBy = StringUtil.copyList(lists);
        }
        // This class's fields are restored before the superclass's.
        super.restoreState(hash);
    }

    /**
     * The clone has its own list, holding the same fragments.
     */
    public Object clone() {
        UClassifierRoleImp c = (UClassifierRoleImp) super.clone();
        // base is not replaced, so the clone plays the role of the same base classifier.
        c.converedBy = StringUtil.copyList(converedBy);
        return c;
    }
}
