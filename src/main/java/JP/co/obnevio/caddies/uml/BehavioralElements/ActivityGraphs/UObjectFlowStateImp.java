/*
 * Models an object flow state of an activity graph by adding one link, its classifier-in-state
 * type, to the state base class, and saves that link in the state hash under ofs_type.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateImp;

import java.util.Hashtable;

/**
 * An object flow state.
 */
public class UObjectFlowStateImp extends UStateImp implements UObjectFlowState {

    public static final long serialVersionUID = -2408217377420933214L;

    /*
     * type : UClassifierInState
     */

    public UClassifierInState type = null;

    public UObjectFlowStateImp() {
        super();
    }

    public UClassifierInState getType() {
        return type;
    }

    /**
     * Only this side changes; the type's typeInv list is not updated here.
     */
    public void setType(UClassifierInState type) {
        this.type = type;
        setChanged();
    }

    public void storeState(Hashtable hash) {
        super.storeState(hash);
        hash.put("ofs_type", nullable(type));
    }

    public void restoreState(Hashtable hash) {
        setChanged();
        // A hash lacking ofs_type keeps the current type.
        if (hash.containsKey("ofs_type")) {
            type = (UClassifierInState) unmark(hash.get("ofs_type"));
        }
        super.restoreState(hash);
    }
}
