package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;

import java.util.ArrayList;
import java.util.List;

/**
 * The common implementation of the states.
 */
public abstract class UStateImp extends UStateVertexImp implements UState {

    public static final long serialVersionUID = -6800466330187776187L;

    /*
     * entry              : UAction
     * doActivity         : UAction
     * exit               : UAction
     * internalTransition : UTransition
     */

    public UAction entry = null;

    public UAction doActivity = null;

    public UAction exit = null;

    public List internalTransition = new ArrayList(0);

    public UStateImp() {
        super();
    }

    public UAction getEntry() {
        return entry;
    }

    public void setEntry(UAction entry) {
        this.entry = entry;
        setChanged();
    }

    public UAction getDoActivity() {
        return doActivity;
    }

    public UAction getExit() {
        return exit;
    }

    public List getInternalTransition() {
        return internalTransition;
    }
}
