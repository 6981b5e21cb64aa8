package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IPackagePresentation;

/**
 * The figure of a subsystem: a package with a fork icon at the right of its tab.
 */
public class SubsystemElement extends PackageElement {

    private SeparatorLine stem;

    private SeparatorLine fork;

    public SubsystemElement(IPackagePresentation presentation) {
        super(presentation);
    }

    protected void layoutParts(Rectangle2d r) {
        super.layoutParts(r);
        // The stem and the fork are always created together, so a null stem means neither exists
        // yet.
        if (stem == null) {
            stem = addLinePart();
            fork = addLinePart();
        }
        // The fork spans x to x+12, so 16 from the right edge leaves a margin of 4; the stem
        // stands on the fork's middle at x+6, starting 4 below the tab.
        double x = r.x + r.width - 16.0;
        double y = r.y + TAB_HEIGHT + 4.0;
        placeLine(stem, new double[] {x + 6.0, y, x + 6.0, y + 5.0});
        placeLine(fork, new double[] {x, y + 10.0, x, y + 5.0, x + 12.0, y + 5.0, x + 12.0,
            y + 10.0});
    }
}
