package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.util.ExObservable;

import java.util.Hashtable;

/**
 * An interaction use (a "ref" frame): the interaction it refers to and the arguments it passes
 * to it, over the lifelines it covers.
 */
public class UInteractionUseImp extends UInteractionFragmentImp implements UInteractionUse {

    public static final long serialVersionUID = 3080525017664513201L;

    /*
     * argument : String
     * refersTo : UInteraction
     */
    public String argument = "";

    public UInteraction refersTo = null;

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

    /**
     * Copies the arguments and the lifelines of another interaction use.
     */
    public void copyAttributes(UElement in) {
        super.copyAttributes(in);
        argument = ((UInteractionUse) in).getArgument();
    }

    public void storeState(Hashtable hash) {
        super.storeState(hash);
        hash.put("iu_argument", argument);
        hash.put("iu_refersTo", ExObservable.nullable(refersTo));
    }

    public void restoreState(Hashtable hash) {
        setChanged();
        if (hash.get("iu_argument") != null) {
            argument = (String) hash.get("iu_argument");
        }
        if (hash.containsKey("iu_refersTo")) {
            refersTo = (UInteraction) ExObservable.unmark(hash.get("iu_refersTo"));
        }
        super.restoreState(hash);
    }
}
