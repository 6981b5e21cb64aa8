package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * Presentation of a junction on a statechart: a small filled circle, 12 across. The model keeps
 * a junction as the merge of an activity diagram is kept (the junction kind), so it is the merge's
 * presentation, told apart only by its kind's figure and label.
 */
public class JunctionPointPresentation extends MergePresentation
        implements IJunctionPointPresentation {

    public static final long serialVersionUID = -1209834471625530918L;

    public JunctionPointPresentation() {
        super();
        // Set after super() so the junction's 12 by 12 circle replaces any size the merge's
        // constructor gave.
        setSize(12.0, 12.0);
    }
}
