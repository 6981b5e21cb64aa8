/*
 * Holds a state machine's diagram, top state, context and the submachine states that refer to it,
 * each mutator changing one field and then calling setChanged. getSurviveTogetherElements adds the
 * top state and the diagram to what the base element collects. storeState and restoreState save
 * and restore these fields under keys of their own and chain to the base class.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;

import java.util.Hashtable;
import java.util.ArrayList;
import java.util.List;

/**
 * A state machine, and the implementation activity graphs build on.
 */
public class UStateMachineImp extends UModelElementImp implements UStateMachine {

    public static final long serialVersionUID = -5512270811316402208L;

    /*
     * diagram : UDiagram
     * top     : UCompositeState
     * context : UModelElement
     */

    public UDiagram diagram = null;

    public UCompositeState top = null;

    /**
     * Context is stored and restored but getSurviveTogetherElements does not collect it, unlike
     * the top state and the diagram.
     */
    public UModelElement context = null;

    /** USubmachineState: the submachine states that stand for this state machine. */
    public List submachineInv = new ArrayList(0);

    public UStateMachineImp() {
        super();
    }

    public UDiagram getDiagram() {
        return diagram;
    }

    public void setDiagram(UDiagram diagram) {
        this.diagram = diagram;
        setChanged();
    }

    public UCompositeState getTop() {
        return top;
    }

    public void setTop(UCompositeState top) {
        this.top = top;
        setChanged();
    }

    public List getSubmahinceInvs() {
        return submachineInv;
    }

    public void addSubmahinceInv(USubmachineState state) {
        submachineInv.add(state);
        setChanged();
    }

    public void removeSubmahinceInv(USubmachineState state) {
        submachineInv.remove(state);
        setChanged();
    }

    public UModelElement getContext() {
        return context;
    }

    public void setContext(UModelElement context) {
        this.context = context;
        setChanged();
    }

    /**
     * The top state, and so all states, and the diagram drawing them survive together with the
     * state machine.
     */
    public List getSurviveTogetherElements(boolean fromBoss, List list) {
        super.getSurviveTogetherElements(fromBoss, list);
        // The contains checks skip anything already collected, such as a top state reached earlier
        // through another element, so no element is visited twice and cycles end.
        if (top != null && !list.contains(top)) {
            top.getSurviveTogetherElements(fromBoss, list);
        }
        if (diagram != null && !list.contains(diagram)) {
            diagram.getSurviveTogetherElements(fromBoss, list);
        }
        return list;
    }

    public void storeState(Hashtable hash) {
        super.storeState(hash);
        hash.put("d6", nullable(diagram));
        hash.put("t6", nullable(top));
        hash.put("ctx6", nullable(context));
        // A copy is stored, so later adds and removes on the live list leave the saved state
        // unchanged.
        hash.put("smi6", new ArrayList(submachineInv));
    }

    public void restoreState(Hashtable hash) {
        setChanged();
        if (hash.containsKey("d6")) {
            diagram = (UDiagram) unmark(hash.get("d6"));
        }
        if (hash.containsKey("t6")) {
            top = (UCompositeState) unmark(hash.get("t6"));
        }
        if (hash.containsKey("ctx6")) {
            context = (UModelElement) unmark(hash.get("ctx6"));
        }
        if (hash.containsKey("smi6")) {
            // Unlike the other fields, this list object is kept and refilled in place, so a list
            // obtained earlier from getSubmahinceInvs shows the restored contents.
            submachineInv.clear();
            submachineInv.addAll((List) hash.get("smi6"));
        }
        // The base fields are restored after this class's own, mirroring storeState, which saves
        // the base fields first.
        super.restoreState(hash);
    }
}
