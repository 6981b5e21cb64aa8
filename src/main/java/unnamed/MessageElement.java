package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * The figure of a message between lifelines: a solid line with an arrow at the receiver, filled
 * for a synchronous call and open for an asynchronous message, "index: name" over it.
 */
public class MessageElement extends PathElementBase {

    /** The label of the message's name; made on the first refresh with a message. */
    private ActionLabel nameLabel;

    public MessageElement(IMessagePresentation presentation) {
        super(presentation);
    }

    /**
     * Draws the line, then writes the message's name over the middle of it, after its stereotype
     * while the line shows stereotypes (a destroy message's); the label is edited
     * in place from the name alone, without the index.
     */
    public void refresh() {
        super.refresh();
        UModelElement message = presentation.getModel();
        // Without a message there is nothing to label, and the label is not made yet.
        if (message == null) {
            return;
        }
        if (nameLabel == null) {
            nameLabel = addLabel(message);
        }
        Pnt2d[] points = getPathPoints();
        Pnt2d middle = null;
        if (points != null && points.length >= 2) {
            // The label goes over the middle segment, 10 units above its midpoint. With 3 points i
            // is 1 (segment 1 to 2); with 4 points i is also 1 (segment 1 to 2 of 0 to 3).
            int i = (points.length - 1) / 2;
            middle = new Pnt2d((points[i].x + points[i + 1].x) / 2.0,
                (points[i].y + points[i + 1].y) / 2.0 - 10.0);
        }
        String index = ((IMessagePresentation) presentation).getIndex();
        String name = message.getNameString();
        // With a null or empty index the text is the name alone.
        String text = index == null || index.length() == 0 ? name : index + ": " + name;
        String keyword = getStereotypeKeyword();
        placeLabel(nameLabel, keyword == null ? text : "\u00ab" + keyword + "\u00bb " + text,
            middle);
        // This is set after placing, so an edit in place starts from the bare name, without the
        // index or the stereotype.
        nameLabel.setName(name);
    }

    protected int getEndHead() {
        UMessage message = (UMessage) presentation.getModel();
        // A message with no action gets the filled arrow.
        if (message != null && message.getAction() != null
                && message.getAction().isAsynchronous()) {
            return ShapeView.OPEN_ARROW;
        }
        return ShapeView.FILLED_ARROW;
    }
}
