package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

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

    /**
     * Takes null as given; the constructor is what starts a new use with "".
     */
    public void setArgument(String argument) {
        this.argument = argument;
        setChanged();
    }

    public UInteraction getRefersTo() {
        return refersTo;
    }

    public void setRefersTo(UInteraction interaction) {
        // Does not update getRefersToInv on the old or the new interaction; callers keep the two
        // in step.
        this.refersTo = interaction;
        setChanged();
    }

    /**
     * Copies the arguments and the lifelines of another interaction use.
     */
    public void copyAttributes(UElement in) {
        super.copyAttributes(in);
        // refersTo is not copied, so this use keeps the interaction it referred to before.
        argument = ((UInteractionUse) in).getArgument();
    }

    public void storeState(Hashtable hash) {
        super.storeState(hash);
        hash.put("iu_argument", nullable(argument));
        hash.put("iu_refersTo", nullable(refersTo));
    }

    public void restoreState(Hashtable hash) {
        setChanged();
        if (hash.containsKey("iu_argument")) {
            argument = (String) unmark(hash.get("iu_argument"));
        }
        if (hash.containsKey("iu_refersTo")) {
            refersTo = (UInteraction) unmark(hash.get("iu_refersTo"));
        }
        super.restoreState(hash);
    }
}
