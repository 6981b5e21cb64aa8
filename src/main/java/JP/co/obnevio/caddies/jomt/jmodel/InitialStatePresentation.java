package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * Presentation of an initial state: a filled circle, 20 across, from which the first transition
 * of its composite state goes out.
 */
public class InitialStatePresentation extends MarkPresentation
        implements IInitialStatePresentation {

    public static final long serialVersionUID = 5302719460183365207L;

    public InitialStatePresentation() {
        super();
        // A fixed 20 by 20 square, so the circle is 20 across.
        setSize(20.0, 20.0);
    }
}
