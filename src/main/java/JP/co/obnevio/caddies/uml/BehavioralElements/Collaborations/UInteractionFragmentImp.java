package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import unnamed.StringUtil;

/**
 * The base of the interaction fragments that stand on lifelines (interaction uses, state
 * invariants): the lifelines they cover and the operand they may lie in.
 */
public abstract class UInteractionFragmentImp extends UModelElementImp
        implements UInteractionFragment {

    public static final long serialVersionUID = -2942093126402317170L;

    /*
     * covereds         : UClassifierRole
     * enclosingOperand : UInteractionOperand
     */
    public List covereds = new ArrayList(0);

    public UInteractionOperand enclosingOperand = null;

    /**
     * Returns the live list: edits made through it reach this fragment without calling setChanged.
     */
    public List getCovereds() {
        return covereds;
    }

    public UInteractionOperand getEnclosingOperand() {
        return enclosingOperand;
    }

    /**
     * Copies the lifelines another fragment covers.
     */
    public void copyAttributes(UElement in) {
        super.copyAttributes(in);
        // Replaces the covered lifelines with those of in, which must be a UInteractionFragment;
        // the enclosing operand is not copied.
        covereds = StringUtil.copyList(((UInteractionFragment) in).getCovereds());
    }

    public void storeState(Hashtable hash) {
        super.storeState(hash);
        hash.put("if_covereds", StringUtil.copyList(covereds));
        hash.put("if_enclosing", nullable(enclosingOperand));
    }

    public void restoreState(Hashtable hash) {
        setChanged();
        // An absent or null entry leaves the lifelines as they are; any stored list, even an empty
        // one, replaces them.
        List lists = (List) hash.get("if_covereds");
        if (lists != null) {
            covereds = StringUtil.copyList(lists);
        }
        if (hash.containsKey("if_enclosing")) {
            enclosingOperand = (UInteractionOperand) unmark(hash.get("if_enclosing"));
        }
        super.restoreState(hash);
    }

    /**
     * The clone has its own list of lifelines, holding the same ones.
     */
    public Object clone() {
        UInteractionFragmentImp c = (UInteractionFragmentImp) super.clone();
        c.covereds = StringUtil.copyList(covereds);
        return c;
    }
}
