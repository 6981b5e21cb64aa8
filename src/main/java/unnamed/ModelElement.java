package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IModelPresentation;

/**
 * The figure of a model: a package with a small hollow triangle at the right of its tab.
 */
public class ModelElement extends PackageElement {

    private SeparatorLine triangle;

    public ModelElement(IModelPresentation presentation) {
        super(presentation);
    }

    protected void layoutParts(Rectangle2d r) {
        super.layoutParts(r);
        if (triangle == null) {
            // Added only once, since layout can run again on the same figure.
            triangle = addLinePart();
        }
        double x = r.x + r.width - 16.0;
        double y = r.y + TAB_HEIGHT + 4.0;
        // Four points close a 12-wide, 10-high outline; its right corner sits 4 inside the right
        // edge.
        placeLine(triangle, new double[] {x, y + 10.0, x + 6.0, y, x + 12.0, y + 10.0, x,
            y + 10.0});
    }
}
