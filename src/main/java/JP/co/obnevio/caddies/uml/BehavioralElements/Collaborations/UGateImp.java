package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;

import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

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

    /**
     * Searches only the interactions getInteractions returns, so a gate with no owner, or with an
     * owner of another type, finds no messages.
     */
    public List getReceiverInvs() {
        return UMessageImp.findMessages(getInteractions(), this, true);
    }

    public List getSenderInvs() {
        return UMessageImp.findMessages(getInteractions(), this, false);
    }

    /**
     * The interactions the gate's messages are in: the interaction owning the gate, or, for a
     * gate on an interaction use, those of the collaboration of the lifelines the use covers.
     */
    private List getInteractions() {
        if (gateOwner instanceof UInteraction) {
            return Collections.singletonList(gateOwner);
        }
        if (gateOwner instanceof UInteractionFragment) {
            List covereds = ((UInteractionFragment) gateOwner).getCovereds();
            // The collaboration comes from the first covered lifeline alone; an empty covered
            // list, or a first lifeline outside a collaboration, gives no interactions.
            if (!covereds.isEmpty() && ((UModelElement) covereds.get(0)).getNamespace()
                    instanceof UCollaboration) {
                return ((UCollaboration) ((UModelElement) covereds.get(0)).getNamespace())
                    .getInteractions();
            }
        }
        return Collections.EMPTY_LIST;
    }

    public void storeState(Hashtable hash) {
        super.storeState(hash);
        hash.put("gate_owner", nullable(gateOwner));
    }

    public void restoreState(Hashtable hash) {
        setChanged();
        // An absent key leaves the owner as it is, so a partial hash restores only what it holds.
        if (hash.containsKey("gate_owner")) {
            gateOwner = (UModelElement) unmark(hash.get("gate_owner"));
        }
        super.restoreState(hash);
    }
}
