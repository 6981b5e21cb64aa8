package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IExtendPresentation;

/**
 * The figure of an extend: a dashed arrow from the extending use case to the extended one,
 * marked «extend».
 */
public class ExtendElement extends PathElementBase {

    public ExtendElement(IExtendPresentation presentation) {
        super(presentation);
    }

    protected boolean isDashed() {
        return true;
    }

    protected int getEndHead() {
        return ShapeView.OPEN_ARROW;
    }

    protected String getKeyword() {
        return "extend";
    }
}
