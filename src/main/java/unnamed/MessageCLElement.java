package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IMessageCLPresentation;

/**
 * The figure of a message of a collaboration: its text, with a short arrow along the link from
 * its sender's side to its receiver's side where the presentation puts it (under the text,
 * pointing right, while the presentation has no link to put it along).
 */
public class MessageCLElement extends RectElementBase {

    private ShapeView arrow;

    public MessageCLElement(IMessageCLPresentation presentation) {
        super(presentation);
    }

    /**
     * @return the text of the message's label ("index: name"); the label is edited from the
     *     message's name alone, which a rename in place sets
     */
    protected String getText() {
        if (presentation.getModel() != null) {
            nameLabel.setName(presentation.getModel().getNameString());
        }
        return super.getText();
    }

    protected Rectangle2d getTextBounds(Rectangle2d r) {
        // Six units are kept under the text for the arrow; the height never goes below 0, so a box
        // shorter than 6 gets empty text bounds.
        return new Rectangle2d(r.x, r.y, r.width, Math.max(0.0, r.height - 6.0));
    }

    protected void layoutParts(Rectangle2d r) {
        body.setDrawStyle(0);
        // The arrow is made on the first layout and reused by every later one.
        if (arrow == null) {
            arrow = new ShapeView();
            arrow.setSelectable(false);
            arrow.setArrowStyle(ShapeView.FILLED_ARROW);
            addChild(arrow, true);
        }
        Pnt2d[] points = ((IMessageCLPresentation) presentation).getMessageCLPoints();
        if (points == null) {
            // Without link points the arrow lies 3 units above the bottom, in the middle of the
            // kept strip, 30 units long and centred: a box at x 0 and width 100 gets an arrow from
            // 35 to 65.
            double y = r.y + r.height - 3.0;
            double cx = r.x + r.width / 2.0;
            points = new Pnt2d[] {new Pnt2d(cx - 15.0, y), new Pnt2d(cx + 15.0, y)};
        }
        arrow.setPoints(points);
        arrow.setDepth(getDepth() - 2);
        // The arrow is the message's line: it takes the line color of the message's style.
        applyLineColor(presentation);
    }
}
