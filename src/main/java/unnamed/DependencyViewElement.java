package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.util.ExObservable;

/**
 * The figure of a relation drawn as a line between two figures (a transition, a dependency, an
 * association ...). Beside its line it may have a label view: a part that lies over the box of
 * the relation's name label, so that a click on the name hits the relation.
 *
 * The line keeps a gap at each end from the figures it joins.
 */
public abstract class DependencyViewElement extends EdgeFigureBase {

    /** The part over the name label, or null. */
    public ShapeView labelView;

    private int startGap = 0;

    private int endGap = 0;

    protected DependencyViewElement() {
        super();
    }

    /**
     * Writes the text on the label, one line centred on the point, in the font color of the
     * presentation's style; an empty text or no point hides the label. It lies in front of the
     * line and, by its layer, of the label view at the same depth that a transition lays over the
     * name's box, so that a double click edits it.
     */
    protected void placeLabel(ActionLabel label, String text, Pnt2d point) {
        boolean shown = text != null && text.length() > 0 && point != null;
        // The visibility and the font color are set even when the label is hidden, so it has the
        // right color once it is shown.
        label.setVisible(shown);
        label.setFontColor(getColor());
        if (shown) {
            label.setText(text);
            double w = TextMetrics.stringWidth(label.getFont(), text) + 4.0;
            // The width adds 2 pixels on each side of the text, and the height is 15, centred on
            // the point. A 40-pixel text at (100, 50) gives bounds (78, 42.5, 44, 15).
            label.setBounds(point.x - w / 2.0, point.y - 7.5, w, 15.0);
            // A smaller depth is drawn over a larger one, so 3 less puts the label in front of the
            // line.
            label.setDepth(getDepth() - 3);
        }
    }

    /**
     * Adds a label for an element of the relation (the relation itself, one of its ends), drawn
     * over the line: a double click edits it in place as the element's name (ModifyName). The
     * figure follows an end, so a name set on it shows at once.
     *
     * @param element the element whose name the label shows
     * @return the new label, hidden until placed
     */
    protected ActionLabel addLabel(UModelElement element) {
        IUPresentation presentation = ((NodeUserData) getUserData()).getPresentation();
        ActionLabel label = AppContext.figureFactory.createLabel(
            new NodeUserData(element, presentation));
        // The label is hidden until placeLabel shows it, so an unplaced label never appears at the
        // origin.
        label.setFlags(64);
        label.setVisible(false);
        addChild(label);
        // Any element other than the presentation's model is observed by this figure, so renaming
        // an end updates it.
        if (element instanceof ExObservable && element != presentation.getModel()) {
            ((ExObservable) element).addObserver(this);
        }
        return label;
    }

    /**
     * Writes the relation's name in the box of its name label while that is visible; the label
     * writing it is made on the first call.
     *
     * @param name the name label of the relation
     */
    protected void placeName(ILabelPresentation name) {
        if (nameLabel == null) {
            // The name label is made only once and reused on later calls.
            nameLabel = addLabel(((NodeUserData) getUserData()).getPresentation().getModel());
        }
        // A hidden name label passes null text, which hides the label that writes it.
        placeLabel(nameLabel, name.getVisibility() ? name.getLabel() : null,
            new Pnt2d(name.getCenterX(), name.getCenterY()));
    }

    /**
     * Lays a view over the box of a label presentation, as a closed line around it.
     *
     * @param view the view
     * @param label the label presentation, or null to leave the view where it is
     */
    public void attachPresentation(ShapeView view, ILabelPresentation label) {
        if (view == null || label == null) {
            return;
        }
        double x = label.getMinX();
        double y = label.getMinY();
        double r = label.getMaxX();
        double b = label.getMaxY();
        // Five points, the last repeating the first to close the outline. A box from (10, 20) to
        // (50, 30) gives (10, 20), (50, 20), (50, 30), (10, 30), (10, 20).
        view.setPoints(new Pnt2d[] {new Pnt2d(x, y), new Pnt2d(r, y), new Pnt2d(r, b),
            new Pnt2d(x, b), new Pnt2d(x, y)});
    }

    /**
     * Gives the lines of the figure the color and width, and its labels the font color, the
     * presentation's style sets.
     */
    public void createDecorations() {
        Object data = getUserData();
        if (!(data instanceof NodeUserData) || ((NodeUserData) data).getPresentation() == null) {
            // Figures without a presentation keep the colors and widths they have.
            return;
        }
        applyFontColor();
        PresentationBase p = ((NodeUserData) data).getPresentation();
        ColorSpec color = StyleUtil.getLineColorValue(p);
        int width = StyleUtil.getLineWidth(p);
        for (int i = 0; i < children.size(); i++) {
            // The label view is skipped, so it keeps its own look.
            if (children.get(i) instanceof ShapeView && children.get(i) != labelView) {
                ShapeView line = (ShapeView) children.get(i);
                // A missing color, or a width of 0 or less, leaves the line's current value.
                if (color != null) {
                    line.setLineColor(color);
                }
                if (width > 0) {
                    line.setLineWidth(width);
                }
            }
        }
    }

    /**
     * Tells the listeners, and the editors, that the figure changed.
     */
    public void notifyChanged() {
        fireChange(0.0, 0.0);
    }

    /**
     * @param start the gap between the line and the figure at its start
     * @param end the gap between the line and the figure at its end
     */
    public void setGap(int start, int end) {
        startGap = start;
        endGap = end;
    }

    /**
     * @return the points with the first and last moved towards their neighbours by the gaps
     */
    protected Pnt2d[] trimEnds(Pnt2d[] points) {
        // Every point is copied, so the caller's array and points are never changed.
        Pnt2d[] result = new Pnt2d[points.length];
        for (int i = 0; i < points.length; i++) {
            result[i] = new Pnt2d(points[i]);
        }
        // With fewer than two points there is no neighbour to move towards, so the copies come
        // back unmoved.
        if (points.length >= 2) {
            result[0] = shorten(points[0], points[1], startGap);
            result[points.length - 1] =
                shorten(points[points.length - 1], points[points.length - 2], endGap);
        }
        return result;
    }

    private static Pnt2d shorten(Pnt2d end, Pnt2d towards, double gap) {
        double dx = towards.x - end.x;
        double dy = towards.y - end.y;
        double len = Math.sqrt(dx * dx + dy * dy);
        // An end closer to its neighbour than the gap stays put, so it cannot pass over the
        // neighbour. The zero-length test matters only for a negative gap.
        if (len <= gap || len == 0.0) {
            return new Pnt2d(end);
        }
        // End (0, 0) towards (30, 40) with a gap of 10: length 50, so the end moves to (6, 8).
        return new Pnt2d(end.x + dx / len * gap, end.y + dy / len * gap);
    }
}
