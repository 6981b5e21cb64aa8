package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

/**
 * The common implementation of the states.
 */
public abstract class UStateImp extends UStateVertexImp implements UState {

    public static final long serialVersionUID = -6800466330187776187L;

    public UStateImp() {
        super();
    }
}
