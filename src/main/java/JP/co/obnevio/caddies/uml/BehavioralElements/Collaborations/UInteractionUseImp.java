package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;
import JP.co.obnevio.caddies.uml.util.ExObservable;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import unnamed.StringUtil;

/**
 * An interaction use (a "ref" frame): the interaction it refers to, the arguments it passes to
 * it, the lifelines it covers and the operand it may lie in.
 */
public class UInteractionUseImp extends UModelElementImp implements UInteractionUse {

    public static final long serialVersionUID = 3080525017664513201L;

    /*
     * argument         : String
     * refersTo         : UInteraction
     * covereds         : UClassifierRole
     * enclosingOperand : UInteractionOperand
     */
    public String argument = "";

    public UInteraction refersTo = null;

    public List covereds = new ArrayList(0);

    public UInteractionOperand enclosingOperand = null;

    public UInteractionUseImp() {
        super();
    }

    public String getArgument() {
        return argument;
    }

    public void setArgument(String argument) {
        this.argument = argument;
        setChanged();
    }

    public UInteraction getRefersTo() {
        return refersTo;
    }

    public void setRefersTo(UInteraction interaction) {
        this.refersTo = interaction;
        setChanged();
    }

    public List getCovereds() {
        return covereds;
    }

    public UInteractionOperand getEnclosingOperand() {
        return enclosingOperand;
    }

    /**
     * Copies the values of another interaction use: its arguments and the lifelines it covers.
     */
    public void copyAttributes(UElement in) {
        super.copyAttributes(in);
        argument = ((UInteractionUse) in).getArgument();
        covereds = StringUtil.copyList(((UInteractionUse) in).getCovereds());
    }

    public void storeState(Hashtable hash) {
        super.storeState(hash);
        hash.put("iu_argument", argument);
        hash.put("iu_refersTo", ExObservable.nullable(refersTo));
        hash.put("iu_covereds", StringUtil.copyList(covereds));
        hash.put("iu_enclosing", ExObservable.nullable(enclosingOperand));
    }

    public void restoreState(Hashtable hash) {
        setChanged();
        if (hash.get("iu_argument") != null) {
            argument = (String) hash.get("iu_argument");
        }
        if (hash.containsKey("iu_refersTo")) {
            refersTo = (UInteraction) ExObservable.unmark(hash.get("iu_refersTo"));
        }
        List lists = (List) hash.get("iu_covereds");
        if (lists != null) {
            covereds = StringUtil.copyList(lists);
        }
        if (hash.containsKey("iu_enclosing")) {
            enclosingOperand = (UInteractionOperand) ExObservable.unmark(hash.get("iu_enclosing"));
        }
        super.restoreState(hash);
    }

    /**
     * The clone has its own list of lifelines, holding the same ones.
     */
    public Object clone() {
        UInteractionUseImp c = (UInteractionUseImp) super.clone();
        c.covereds = StringUtil.copyList(covereds);
        return c;
    }
}
