package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IMessageCLPresentation;

/**
 * The figure of a message of a collaboration: its text, with a short arrow under it along the
 * link, pointing right.
 */
public class MessageCLElement extends RectElementBase {

    private ShapeView arrow;

    public MessageCLElement(IMessageCLPresentation presentation) {
        super(presentation);
    }

    protected Rectangle2d getTextBounds(Rectangle2d r) {
        return new Rectangle2d(r.x, r.y, r.width, Math.max(0.0, r.height - 6.0));
    }

    protected void layoutParts(Rectangle2d r) {
        body.setDrawStyle(0);
        if (arrow == null) {
            arrow = new ShapeView();
            arrow.setSelectable(false);
            arrow.setArrowStyle(ShapeView.FILLED_ARROW);
            addChild(arrow, true);
        }
        double y = r.y + r.height - 3.0;
        double cx = r.x + r.width / 2.0;
        arrow.setPoints(new Pnt2d[] {new Pnt2d(cx - 15.0, y), new Pnt2d(cx + 15.0, y)});
        arrow.setDepth(getDepth() - 2);
    }
}
