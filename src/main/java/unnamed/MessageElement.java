package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;

/**
 * The figure of a message between lifelines: a solid line with a filled arrow at the receiver.
 */
public class MessageElement extends PathElementBase {

    public MessageElement(IMessagePresentation presentation) {
        super(presentation);
    }

    protected int getEndHead() {
        return ShapeView.FILLED_ARROW;
    }
}
