package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.ILinePresentation;

/**
 * The figure of a free line: from its start to its end, dashed for line types 1 and 2, with an
 * arrow at each end that has one.
 */
public class LineElement extends PathElementBase {

    public LineElement(ILinePresentation presentation) {
        super(presentation);
    }

    private ILinePresentation getLine() {
        return (ILinePresentation) presentation;
    }

    protected Pnt2d[] getPathPoints() {
        return new Pnt2d[] {getLine().getStartLocation(), getLine().getEndLocation()};
    }

    protected boolean isDashed() {
        // Any nonzero line type is drawn dashed; only 0 draws a solid line.
        return getLine().getLineType() != 0;
    }

    protected int getStartHead() {
        // Any nonzero arrow value gives the same open head; the value's kind is not told apart.
        return getLine().getStartArrow() != 0 ? ShapeView.OPEN_ARROW : ShapeView.NONE;
    }

    protected int getEndHead() {
        return getLine().getEndArrow() != 0 ? ShapeView.OPEN_ARROW : ShapeView.NONE;
    }
}
