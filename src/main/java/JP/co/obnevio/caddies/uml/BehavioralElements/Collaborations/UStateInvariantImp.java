package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

/**
 * A state invariant: a condition, its name, on the lifeline it covers.
 */
public class UStateInvariantImp extends UInteractionFragmentImp implements UStateInvariant {

    /**
     * Keep this fixed. A different value makes state invariants serialized with it fail to
     * deserialize.
     */
    public static final long serialVersionUID = -4407384512069946115L;

    public UStateInvariantImp() {
        super();
    }
}
