package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostate;

/**
 * Presentation of a join: a bar, 80 long and 6 thick, at which parallel flows meet.
 */
public class JoinPresentation extends MarkPresentation implements IJoinPresentation {

    public static final long serialVersionUID = -3548120962735104176L;

    public JoinPresentation() {
        super();
        // 80 wide and 6 high: a horizontal bar.
        setSize(80.0, 6.0);
    }

    /**
     * @return the join shown
     */
    public UPseudostate getJoin() {
        // Gives null without a model; a model of another kind throws ClassCastException.
        return (UPseudostate) getModel();
    }
}
