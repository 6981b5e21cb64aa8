package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;

/**
 * The figure of a node: a box seen as a block, with its top and right side drawn in depth.
 */
public class NodeElement extends RectElementBase {

    /** How deep the block looks. */
    protected static final double DEPTH = 10.0;

    private SeparatorLine edges;

    public NodeElement(IRectPresentation presentation) {
        super(presentation);
    }

    protected boolean writesStereotypes() {
        return true;
    }

    /**
     * The name is at the top of the front face, in the row the box has at its default size.
     */
    protected Rectangle2d getTextBounds(Rectangle2d r) {
        // Example: with a default height of 40 the name row is 30; a box 100 by 25 gives text
        // bounds 90 wide and min(30, 15) = 15 high.
        double nameRow = ((ILabelPresentation) presentation).getDefaultHeight() - DEPTH;
        return new Rectangle2d(r.x, r.y + DEPTH, Math.max(0.0, r.width - DEPTH),
            Math.max(0.0, Math.min(nameRow, r.height - DEPTH)));
    }

    /**
     * The front face is the body; the top and right faces are drawn behind it.
     */
    protected void layoutParts(Rectangle2d r) {
        // Math.max keeps a box smaller than DEPTH from getting a negative size.
        body.setBounds(r.x, r.y + DEPTH, Math.max(0.0, r.width - DEPTH),
            Math.max(0.0, r.height - DEPTH));
        // The line part is made once and reused on every layout.
        if (edges == null) {
            edges = addLinePart();
        }
        double right = r.x + r.width;
        double bottom = r.y + r.height;
        // One line from front top-left up to back top-left, along the back top, down the back
        // right side, back to front bottom-right, up to front top-right, and across to back
        // top-right.
        placeLine(edges, new double[] {r.x, r.y + DEPTH, r.x + DEPTH, r.y, right, r.y, right,
            bottom - DEPTH, right - DEPTH, bottom, right - DEPTH, r.y + DEPTH, right, r.y});
    }
}
