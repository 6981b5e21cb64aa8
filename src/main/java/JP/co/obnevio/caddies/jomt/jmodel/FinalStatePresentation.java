package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * Presentation of a final state: a filled circle in a ring, 20 across.
 */
public class FinalStatePresentation extends MarkPresentation
        implements IFinalStatePresentation {

    public static final long serialVersionUID = -1847361402557629817L;

    public FinalStatePresentation() {
        super();
        // Set after super(), so this size replaces any size the superclass gives: 20 by 20.
        setSize(20.0, 20.0);
    }
}
