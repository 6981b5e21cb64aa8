package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;

import java.util.Hashtable;

/**
 * A gate, owned by the interaction (the frame of the diagram) or by the interaction fragment (an
 * interaction use) on whose edge it lies.
 */
public class UGateImp extends UModelElementImp implements UGate {

    public static final long serialVersionUID = -3470185462930175128L;

    /*
     * gateOwner : UInteraction or UInteractionFragment
     */
    public UModelElement gateOwner = null;

    public UGateImp() {
        super();
    }

    public void setGateOwner(UModelElement gateOwner) {
        this.gateOwner = gateOwner;
        setChanged();
    }

    public void storeState(Hashtable hash) {
        super.storeState(hash);
        if (gateOwner != null) {
            hash.put("gate_owner", gateOwner);
        }
    }

    public void restoreState(Hashtable hash) {
        setChanged();
        gateOwner = (UModelElement) hash.get("gate_owner");
        super.restoreState(hash);
    }
}
