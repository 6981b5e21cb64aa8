package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * Presentation of a choice pseudostate, 20 across: a choice on a statechart and a decision on an
 * activity diagram or a flow chart, which the model keeps as one kind (a choice).
 */
public class ChoicePresentation extends MarkPresentation
        implements IChoicePresentation, IDecisionPresentation {

    public static final long serialVersionUID = 7715036248390917532L;

    public ChoicePresentation() {
        super();
        // A new choice starts as a 20 by 20 box.
        setSize(20.0, 20.0);
    }
}
