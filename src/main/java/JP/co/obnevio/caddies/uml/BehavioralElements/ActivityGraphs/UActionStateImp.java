/*
 * Implements the action state as a plain state, adding no fields or behaviour beyond what
 * UStateImp gives.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateImp;

/**
 * An action state.
 */
public class UActionStateImp extends UStateImp implements UActionState {

    public static final long serialVersionUID = 2208375129451683419L;

    public UActionStateImp() {
        super();
    }
}
