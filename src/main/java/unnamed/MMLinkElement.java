package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IMMLinkPresentation;

/**
 * The figure of a link between two topics of a mind map: a dashed arrow.
 */
public class MMLinkElement extends PathElementBase {

    public MMLinkElement(IMMLinkPresentation presentation) {
        super(presentation);
    }

    protected boolean isDashed() {
        return true;
    }

    protected int getEndHead() {
        return ShapeView.OPEN_ARROW;
    }
}
