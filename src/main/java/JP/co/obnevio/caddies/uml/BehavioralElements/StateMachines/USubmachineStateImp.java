package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

import java.util.Hashtable;

/**
 * A submachine state: a state that stands for a whole state machine, whose diagram is opened
 * from it as a nested diagram.
 */
public class USubmachineStateImp extends UCompositeStateImp implements USubmachineState {

    public static final long serialVersionUID = 4409813575224650115L;

    /*
     * submachine : UStateMachine
     */

    public UStateMachine submachine = null;

    public USubmachineStateImp() {
        super();
    }

    public UStateMachine getSubmachine() {
        return submachine;
    }

    /**
     * Only this side changes; the state machine's submachineInv list is kept in step by the caller
     * through UStateMachineImp.addSubmahinceInv.
     */
    public void setSubmachine(UStateMachine submachine) {
        this.submachine = submachine;
        setChanged();
    }

    public void storeState(Hashtable hash) {
        super.storeState(hash);
        hash.put("m9", nullable(submachine));
    }

    public void restoreState(Hashtable hash) {
        setChanged();
        // Without the key the submachine stays as it is.
        if (hash.containsKey("m9")) {
            submachine = (UStateMachine) unmark(hash.get("m9"));
        }
        super.restoreState(hash);
    }
}
