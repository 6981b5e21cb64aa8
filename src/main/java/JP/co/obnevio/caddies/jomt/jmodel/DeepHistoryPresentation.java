package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * Presentation of a deep history: a circle with H*, 24 across.
 */
public class DeepHistoryPresentation extends MarkPresentation
        implements IDeepHistoryPresentation {

    public static final long serialVersionUID = 2049561873310682745L;

    public DeepHistoryPresentation() {
        super();
        // Set after super(), so this size replaces any size the superclass gives: 24 by 24.
        setSize(24.0, 24.0);
    }
}
