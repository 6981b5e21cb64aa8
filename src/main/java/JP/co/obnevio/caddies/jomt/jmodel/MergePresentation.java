package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * Presentation of a merge: a diamond, 20 across, several flows in and one out.
 */
public class MergePresentation extends MarkPresentation implements IMergePresentation {

    public static final long serialVersionUID = 2931746605215870342L;

    public MergePresentation() {
        super();
        // This overrides the 6 by 6 that the superclass constructor sets.
        setSize(20.0, 20.0);
    }
}
