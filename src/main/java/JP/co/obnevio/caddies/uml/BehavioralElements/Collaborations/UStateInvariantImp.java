package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;
import JP.co.obnevio.caddies.uml.util.ExObservable;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import unnamed.StringUtil;

/**
 * A state invariant: a condition, its name, on the lifeline it covers, possibly in an operand of
 * a combined fragment.
 */
public class UStateInvariantImp extends UModelElementImp implements UStateInvariant {

    public static final long serialVersionUID = -4407384512069946115L;

    /*
     * covereds         : UClassifierRole
     * enclosingOperand : UInteractionOperand
     */
    public List covereds = new ArrayList(0);

    public UInteractionOperand enclosingOperand = null;

    public UStateInvariantImp() {
        super();
    }

    public List getCovereds() {
        return covereds;
    }

    public UInteractionOperand getEnclosingOperand() {
        return enclosingOperand;
    }

    /**
     * Copies the values of another state invariant: the lifelines it covers.
     */
    public void copyAttributes(UElement in) {
        super.copyAttributes(in);
        covereds = StringUtil.copyList(((UStateInvariant) in).getCovereds());
    }

    public void storeState(Hashtable hash) {
        super.storeState(hash);
        hash.put("si_covereds", StringUtil.copyList(covereds));
        hash.put("si_enclosing", ExObservable.nullable(enclosingOperand));
    }

    public void restoreState(Hashtable hash) {
        setChanged();
        List lists = (List) hash.get("si_covereds");
        if (lists != null) {
            covereds = StringUtil.copyList(lists);
        }
        if (hash.containsKey("si_enclosing")) {
            enclosingOperand = (UInteractionOperand) ExObservable.unmark(hash.get("si_enclosing"));
        }
        super.restoreState(hash);
    }

    /**
     * The clone has its own list of lifelines, holding the same ones.
     */
    public Object clone() {
        UStateInvariantImp c = (UStateInvariantImp) super.clone();
        c.covereds = StringUtil.copyList(covereds);
        return c;
    }
}
