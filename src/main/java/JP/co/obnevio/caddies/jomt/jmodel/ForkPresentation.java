package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostate;

/**
 * Presentation of a fork: a bar from which the flows go on in parallel.
 */
public class ForkPresentation extends ForkJoinPresentation implements IForkPresentation {

    public static final long serialVersionUID = 6120487730965810443L;

    /**
     * @return the fork shown
     */
    public UPseudostate getFork() {
        return (UPseudostate) getModel();
    }
}
