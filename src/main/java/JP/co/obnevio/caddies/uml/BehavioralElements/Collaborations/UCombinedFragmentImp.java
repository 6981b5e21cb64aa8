/*
 * Models a combined fragment of a sequence diagram: an operator, its operands, the lifelines it
 * covers and the operand it is nested in, if any. Only the operator has a setter here; the lists
 * are edited through their getters. storeState and restoreState move these four fields through the
 * hash under cf_ keys, each also calling the model element base class.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import unnamed.StringUtil;

/**
 * A combined fragment: an operator over its operands, covering some lifelines, possibly nested in
 * an operand of another fragment.
 */
public class UCombinedFragmentImp extends UModelElementImp implements UCombinedFragment {

    public static final long serialVersionUID = -5198340265917324476L;

    /*
     * operator         : UInteractionOperator
     * operands         : UInteractionOperand
     * covereds         : UClassifierRole
     * enclosingOperand : UInteractionOperand
     */
    public UInteractionOperator operator = UInteractionOperator.ALT;

    public List operands = new ArrayList(0);

    public List covereds = new ArrayList(0);

    public UInteractionOperand enclosingOperand = null;

    public UCombinedFragmentImp() {
        super();
    }

    public UInteractionOperator getOperator() {
        return operator;
    }

    public void setOperator(UInteractionOperator operator) {
        this.operator = operator;
        setChanged();
    }

    public List getOperands() {
        return operands;
    }

    public List getCovereds() {
        return covereds;
    }

    public UInteractionOperand getEnclosingOperand() {
        return enclosingOperand;
    }

    public void storeState(Hashtable hash) {
        super.storeState(hash);
        // Stored directly, not through nullable; a Hashtable rejects null values, so a null
        // operator makes this throw NullPointerException.
        hash.put("cf_operator", operator);
        hash.put("cf_operands", StringUtil.copyList(operands));
        hash.put("cf_covereds", StringUtil.copyList(covereds));
        hash.put("cf_enclosing", nullable(enclosingOperand));
    }

    public void restoreState(Hashtable hash) {
        setChanged();
        // Applied only when the stored value is non-null, so a hash without cf_operator keeps ALT
        // or the current operator.
        UInteractionOperator op = (UInteractionOperator) hash.get("cf_operator");
        if (op != null) {
            operator = op;
        }
        List lists = (List) hash.get("cf_operands");
        if (lists != null) {
            operands = StringUtil.copyList(lists);
        }
        lists = (List) hash.get("cf_covereds");
        if (lists != null) {
            covereds = StringUtil.copyList(lists);
        }
        // Checked by key presence, so an absent key leaves the current enclosing operand.
        if (hash.containsKey("cf_enclosing")) {
            enclosingOperand = (UInteractionOperand) unmark(hash.get("cf_enclosing"));
        }
        super.restoreState(hash);
    }

    /**
     * The clone has its own lists, holding the same elements.
     */
    public Object clone() {
        UCombinedFragmentImp c = (UCombinedFragmentImp) super.clone();
        c.operands = StringUtil.copyList(operands);
        c.covereds = StringUtil.copyList(covereds);
        return c;
    }
}
