package JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineStateImp;

/**
 * A subactivity state: a state of an activity graph that runs another activity graph, its
 * submachine.
 */
public class USubactivityStateImp extends USubmachineStateImp implements USubactivityState {

    /**
     * A fixed serialization id: serialized models read back only while it stays the same.
     */
    public static final long serialVersionUID = 7352169120374410958L;

    public USubactivityStateImp() {
        super();
    }
}
