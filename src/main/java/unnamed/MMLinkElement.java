package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IMMLinkPresentation;

/**
 * The figure of a link between two topics of a mind map: a dashed arrow, drawn as wide as the
 * link's line width.
 */
public class MMLinkElement extends PathElementBase {

    public MMLinkElement(IMMLinkPresentation presentation) {
        super(presentation);
    }

    public void refresh() {
        super.refresh();
        int width = StyleUtil.getLineWidth(presentation);
        line.setLineWidth(width > 0 ? width : 1);
    }

    protected boolean isDashed() {
        return true;
    }

    protected int getEndHead() {
        return ShapeView.OPEN_ARROW;
    }
}
