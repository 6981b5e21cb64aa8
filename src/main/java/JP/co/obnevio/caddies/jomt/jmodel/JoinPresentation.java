package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostate;

/**
 * Presentation of a join: a bar at which parallel flows meet.
 */
public class JoinPresentation extends ForkJoinPresentation implements IJoinPresentation {

    public static final long serialVersionUID = -3548120962735104176L;

    /**
     * @return the join shown
     */
    public UPseudostate getJoin() {
        return (UPseudostate) getModel();
    }
}
