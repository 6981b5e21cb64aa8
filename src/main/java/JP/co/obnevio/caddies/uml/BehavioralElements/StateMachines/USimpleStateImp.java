package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

/**
 * A state of a statechart without sub states, as the statechart palette's State tool makes it.
 * A vertex put into it later makes it a composite state (CompositeStateFactory).
 */
public class USimpleStateImp extends UStateImp implements USimpleState {

    /**
     * Keep this fixed. A different value makes simple states serialized with it fail to
     * deserialize.
     */
    public static final long serialVersionUID = -2265014367811507318L;

    public USimpleStateImp() {
        super();
    }
}
