package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IIncludePresentation;

/**
 * The figure of an include: a dashed arrow from the including use case to the included one,
 * marked «include».
 */
public class IncludeElement extends PathElementBase {

    public IncludeElement(IIncludePresentation presentation) {
        super(presentation);
    }

    protected boolean isDashed() {
        return true;
    }

    protected int getEndHead() {
        return ShapeView.OPEN_ARROW;
    }

    protected String getKeyword() {
        return "include";
    }
}
