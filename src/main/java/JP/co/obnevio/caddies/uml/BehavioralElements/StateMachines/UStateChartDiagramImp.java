/*
 * Links a diagram to the state machine it draws, marks the diagram changed on each set and saves
 * the reference in undo snapshots under m6.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagramImp;

import java.util.Hashtable;

/**
 * A statechart diagram, and the implementation activity diagrams build on.
 */
public class UStateChartDiagramImp extends UDiagramImp implements UStateChartDiagram {

    public static final long serialVersionUID = 2964471318290318725L;

    /*
     * stateMachine : UStateMachine
     */

    public UStateMachine stateMachine = null;

    public UStateChartDiagramImp() {
        super();
    }

    public UStateMachine getStateMachine() {
        return stateMachine;
    }

    public void setStateMachine(UStateMachine stateMachine) {
        this.stateMachine = stateMachine;
        setChanged();
    }

    public void storeState(Hashtable hash) {
        super.storeState(hash);
        // nullable keeps the m6 key present when no machine is set, so restoring such a snapshot
        // clears the field again through unmark.
        hash.put("m6", nullable(stateMachine));
    }

    public void restoreState(Hashtable hash) {
        setChanged();
        if (hash.containsKey("m6")) {
            stateMachine = (UStateMachine) unmark(hash.get("m6"));
        }
        super.restoreState(hash);
    }
}
