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
        if (stateMachine != null) {
            hash.put("m6", stateMachine);
        }
    }

    public void restoreState(Hashtable hash) {
        setChanged();
        UStateMachine machine = (UStateMachine) hash.get("m6");
        if (machine != null) {
            stateMachine = machine;
        }
        super.restoreState(hash);
    }
}
