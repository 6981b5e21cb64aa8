package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectPresentation;

import java.util.Observable;

/**
 * The figure of an object (a lifeline's head or an object of a collaboration): a box with the
 * name underlined.
 */
public class ObjectElement extends RectElementBase {

    public ObjectElement(IObjectPresentation presentation) {
        super(presentation);
    }

    /**
     * The presentation changed (a role renamed): one whose size follows its name is sized
     * again, as the object figure of class diagrams sizes its object, then drawn anew.
     */
    public void update(Observable o, Object arg) {
        // An invalid presentation is not resized, but the figure is still redrawn.
        if (presentation.isValid()) {
            ((IObjectPresentation) presentation).resize();
        }
        super.update(o, arg);
    }

    protected void layoutParts(Rectangle2d r) {
        // The name is underlined on every layout; this figure places no other parts.
        nameLabel.setUnderline(true);
    }
}
