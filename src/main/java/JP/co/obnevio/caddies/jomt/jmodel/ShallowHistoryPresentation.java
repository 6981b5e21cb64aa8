package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * Presentation of a shallow history: a circle with H, 24 across.
 */
public class ShallowHistoryPresentation extends MarkPresentation
        implements IShallowHistoryPresentation {

    /**
     * Kept fixed so saved files of this class still deserialize.
     */
    public static final long serialVersionUID = -6630275114807253198L;

    public ShallowHistoryPresentation() {
        super();
        // Set after super() so the fixed 24 by 24 replaces any earlier size.
        setSize(24.0, 24.0);
    }
}
