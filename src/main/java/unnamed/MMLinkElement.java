package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IMMLinkPresentation;

/**
 * The figure of a link between two topics of a mind map: a dashed arrow, drawn as wide as the
 * link's line width, hidden while one of its topics is.
 */
public class MMLinkElement extends PathElementBase {

    public MMLinkElement(IMMLinkPresentation presentation) {
        super(presentation);
    }

    public void refresh() {
        // The base runs first, so the width and visibility set here replace those it sets.
        super.refresh();
        int width = StyleUtil.getLineWidth(presentation);
        // A width of 0 or less falls back to 1.
        line.setLineWidth(width > 0 ? width : 1);
        // Hidden, as its topics are, while a topic above one of its ends is folded.
        IMMLinkPresentation link = (IMMLinkPresentation) presentation;
        setVisible(link.getSourceTopic().isShowWithFolded()
            && link.getTargetTopic().isShowWithFolded());
    }

    protected boolean isDashed() {
        return true;
    }

    protected int getEndHead() {
        return ShapeView.OPEN_ARROW;
    }
}
