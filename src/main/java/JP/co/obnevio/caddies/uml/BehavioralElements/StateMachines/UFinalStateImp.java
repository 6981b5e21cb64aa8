/*
 * A final state carries only the state data UStateImp already stores and restores.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

/**
 * A final state.
 */
public class UFinalStateImp extends UStateImp implements UFinalState {

    public static final long serialVersionUID = 3530961196414226394L;

    public UFinalStateImp() {
        super();
    }
}
