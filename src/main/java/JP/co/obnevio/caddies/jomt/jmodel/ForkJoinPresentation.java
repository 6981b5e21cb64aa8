package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * Presentation of a fork or a join: a bar, 80 long and 6 thick. A bar shows no name and fits
 * itself to none: it is drawn out or in to any length, across or upright, down to its thickness
 * either way.
 */
public abstract class ForkJoinPresentation extends StateVertexPresentation {

    public static final long serialVersionUID = 2675310984419572036L;

    public ForkJoinPresentation() {
        super();
        setSize(80.0, 6.0);
        setAutoResize(false);
    }

    public double getMinWidth() {
        return 6.0;
    }

    public double getMinHeight() {
        return 6.0;
    }

    public double getDefaultWidth() {
        return getMinWidth();
    }

    public double getDefaultHeight() {
        return getMinHeight();
    }
}
