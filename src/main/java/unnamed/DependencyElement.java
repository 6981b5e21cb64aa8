package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IDependencyPresentation;

/**
 * The figure of a dependency: a dashed line from the client (the source) with an arrow at the
 * supplier.
 */
public class DependencyElement extends PathElementBase {

    public DependencyElement(IDependencyPresentation presentation) {
        super(presentation);
    }

    protected boolean isDashed() {
        return true;
    }

    protected int getEndHead() {
        return ShapeView.OPEN_ARROW;
    }
}
