/*
 * Adds to the vertex data the name of the state the stub stands for, marks the stub changed when
 * that name is set and saves it in undo snapshots under stub_ref.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UName;

import java.util.Hashtable;

/**
 * A stub state.
 */
public class UStubStateImp extends UStateVertexImp implements UStubState {

    public static final long serialVersionUID = -4603017458812346209L;

    /*
     * referenceState : UName
     */

    public UName referenceState = null;

    public UStubStateImp() {
        super();
    }

    public UName getReferenceState() {
        return referenceState;
    }

    public void setReferenceState(UName name) {
        this.referenceState = name;
        setChanged();
    }

    public void storeState(Hashtable hash) {
        super.storeState(hash);
        hash.put("stub_ref", nullable(referenceState));
    }

    public void restoreState(Hashtable hash) {
        setChanged();
        // A missing stub_ref key keeps the current name; a saved unset name, written through
        // nullable, comes back as null.
        if (hash.containsKey("stub_ref")) {
            referenceState = (UName) unmark(hash.get("stub_ref"));
        }
        super.restoreState(hash);
    }
}
