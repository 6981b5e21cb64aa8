package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IActionStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;

/**
 * The figure of an action state: a box with round ends, the action in it.
 */
public class ActionStateElement extends RectElementBase {

    public ActionStateElement(IActionStatePresentation presentation) {
        super(presentation);
    }

    /**
     * @return the action, wrapped at the box's width less 20 when the box keeps the size it was
     *     given, where the presentation measures the name's height
     *     (ActionStatePresentation.getNameHeight); the label is edited from the action unwrapped
     */
    protected String getText() {
        String text = super.getText();
        ILabelPresentation label = (ILabelPresentation) presentation;
        if (label.getAutoResize()) {
            return text;
        }
        nameLabel.setName(text);
        return TextMetrics.wrap(label.getFont(), text, presentation.getWidth() - 20.0);
    }

    protected void layoutParts(Rectangle2d r) {
        body.setCornerRadius(Math.min(r.width, r.height) / 2.0);
    }
}
