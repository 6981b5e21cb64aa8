package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IArtifactPresentation;

/**
 * The figure of an artifact: a box with a small sheet, its corner folded, at the top right.
 */
public class ArtifactElement extends RectElementBase {

    /** How far the sheet's left side is from the right side of the box. */
    private static final double SHEET_OFFSET = 16.0;

    private SeparatorLine sheet;

    public ArtifactElement(IArtifactPresentation presentation) {
        super(presentation);
    }

    protected boolean writesStereotypes() {
        return true;
    }

    /**
     * The name is centred left of the sheet, so the sheet does not cover its end.
     */
    protected Rectangle2d getTextBounds(Rectangle2d r) {
        // The text area stops 16 left of the right side; Math.max keeps the width at 0, not
        // negative, for a narrower box.
        return new Rectangle2d(r.x, r.y, Math.max(0.0, r.width - SHEET_OFFSET), r.height);
    }

    protected void layoutParts(Rectangle2d r) {
        // Made once and only moved on each later layout.
        if (sheet == null) {
            sheet = addLinePart();
        }
        // The sheet is 11 wide and 14 high, 4 below the top: for a box at x 0, width 100, it spans
        // x 84 to 95.
        double x = r.x + r.width - SHEET_OFFSET;
        double y = r.y + 4.0;
        placeLine(sheet, new double[] {x, y, x + 7.0, y, x + 11.0, y + 4.0, x + 11.0, y + 14.0,
            x, y + 14.0, x, y, x + 7.0, y, x + 7.0, y + 4.0, x + 11.0, y + 4.0});
    }
}
