package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * Presentation of a state vertex drawn as a mark that shows no name: the bar of a fork or a join,
 * the circle of an initial, final or history state or of a junction, the diamond of a choice or a
 * merge. It fits itself to no name: it is drawn out or in to any size, down to 6 either way (the
 * thickness of a bar, which may stand across or upright).
 */
public abstract class MarkPresentation extends StateVertexPresentation {

    public static final long serialVersionUID = 2675310984419572036L;

    public MarkPresentation() {
        super();
        // A mark shows no name, so its size does not follow any text.
        setAutoResize(false);
    }

    public double getMinWidth() {
        return 6.0;
    }

    public double getMinHeight() {
        return 6.0;
    }

    public double getDefaultWidth() {
        // The default size is the minimum, 6 by 6. Subclasses set their own size after this
        // constructor.
        return getMinWidth();
    }

    public double getDefaultHeight() {
        return getMinHeight();
    }
}
