package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostate;

/**
 * Presentation of a fork: a bar, 80 long and 6 thick, from which the flows go on in parallel.
 */
public class ForkPresentation extends MarkPresentation implements IForkPresentation {

    public static final long serialVersionUID = 6120487730965810443L;

    public ForkPresentation() {
        super();
        // A horizontal bar, 80 wide and 6 high, set after super().
        setSize(80.0, 6.0);
    }

    /**
     * @return the fork shown
     */
    public UPseudostate getFork() {
        // Throws ClassCastException if the model is not a pseudostate.
        return (UPseudostate) getModel();
    }
}
