package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;

/**
 * The figure of a submachine state: a composite state's box with a small icon of two linked
 * states at its bottom right.
 */
public class SubmachineStateElement extends CompositeStateElement {

    private SeparatorLine icon;

    public SubmachineStateElement(IRectPresentation presentation) {
        super(presentation);
    }

    protected void layoutParts(Rectangle2d r) {
        super.layoutParts(r);
        if (icon == null) {
            icon = addLinePart();
        }
        // The icon is 20 wide and 6 high. It starts 24 left of the right edge and 12 above the
        // bottom, which leaves 4 to its right and 6 below it. For r.x = 0 and width 100, it spans
        // x 76 to 96.
        double x = r.x + r.width - 24.0;
        double y = r.y + r.height - 12.0;
        // The points trace the left state's box (x to x+6), a link at mid height to x+14, then the
        // right state's box (x+14 to x+20), closing at the link's end.
        placeLine(icon, new double[] {x, y, x + 6.0, y, x + 6.0, y + 6.0, x, y + 6.0, x, y,
            x + 6.0, y + 3.0, x + 14.0, y + 3.0, x + 14.0, y, x + 20.0, y, x + 20.0, y + 6.0,
            x + 14.0, y + 6.0, x + 14.0, y + 3.0});
    }
}
