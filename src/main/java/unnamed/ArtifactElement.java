package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IArtifactPresentation;

/**
 * The figure of an artifact: a box with a small sheet, its corner folded, at the top right.
 */
public class ArtifactElement extends RectElementBase {

    private SeparatorLine sheet;

    public ArtifactElement(IArtifactPresentation presentation) {
        super(presentation);
    }

    protected void layoutParts(Rectangle2d r) {
        if (sheet == null) {
            sheet = addLinePart();
        }
        double x = r.x + r.width - 16.0;
        double y = r.y + 4.0;
        placeLine(sheet, new double[] {x, y, x + 7.0, y, x + 11.0, y + 4.0, x + 11.0, y + 14.0,
            x, y + 14.0, x, y, x + 7.0, y, x + 7.0, y + 4.0, x + 11.0, y + 4.0});
    }
}
