package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

/**
 * A reference to another interaction from inside a sequence diagram (the "ref" frame). Its label
 * reads "name(argument)": the name of the use, then the arguments passed to the interaction
 * referred to.
 */
public interface UInteractionUse extends UInteractionFragment {

    /** The operator an interaction use shows in the corner of its frame. */
    String OPERATOR = "ref";

    /**
     * @return the arguments passed to the interaction referred to, as written; "" for none
     */
    String getArgument();

    /**
     * @param argument the arguments passed to the interaction referred to, as written
     */
    void setArgument(String argument);

    /**
     * @param interaction the interaction this use refers to
     */
    void setRefersTo(UInteraction interaction);

    /**
     * @return the interaction this use refers to, or null when none is set
     */
    UInteraction getRefersTo();
}
