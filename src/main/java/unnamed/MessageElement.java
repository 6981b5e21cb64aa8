package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * The figure of a message between lifelines: a solid line with a filled arrow at the receiver,
 * the message's name over it.
 */
public class MessageElement extends PathElementBase {

    public MessageElement(IMessagePresentation presentation) {
        super(presentation);
    }

    protected String getMiddleText() {
        UModelElement message = presentation.getModel();
        return message == null ? null : message.getNameString();
    }

    protected int getEndHead() {
        return ShapeView.FILLED_ARROW;
    }
}
