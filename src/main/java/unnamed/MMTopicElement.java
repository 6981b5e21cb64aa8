package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;

/**
 * The figure of a topic of a mind map: its text in a box with rounded corners, or underlined
 * when its outline is "line", hidden while a topic above it is folded.
 */
public class MMTopicElement extends RectElementBase {

    public MMTopicElement(IMMTopicPresentation presentation) {
        super(presentation);
    }

    public void refresh() {
        super.refresh();
        if (!((IMMTopicPresentation) presentation).isShowWithFolded()) {
            // Only ever hides; otherwise the base refresh decides visibility.
            setVisible(false);
        }
    }

    protected void layoutParts(Rectangle2d r) {
        boolean underlined =
            "line".equals(MMStyleUtil.getStyle((IMMTopicPresentation) presentation));
        // At most 8 and at most half the height; a box 10 high gets a radius of 5, so its ends are
        // fully round.
        body.setCornerRadius(underlined ? 0.0 : Math.min(8.0, r.height / 2.0));
        body.setBorderSides(underlined ? 2 : 7);
    }
}
