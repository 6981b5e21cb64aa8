package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IMMBoundaryPresentation;

import java.util.Observable;

/**
 * The figure of the boundary around a topic of a mind map and its subtopics: a rounded frame
 * around the boundary's box, shown while the boundary is visible.
 */
public class MMBoundaryElement extends ThemeManager {

    private final IMMBoundaryPresentation presentation;

    private final DrawableShape frame;

    public MMBoundaryElement(IMMBoundaryPresentation presentation) {
        this.presentation = presentation;
        setUserData(new NodeUserData(presentation.getModel(), presentation));
        frame = new DrawableShape();
        frame.setFlags(1);
        frame.setCornerRadius(10.0);
        frame.setHitMode(2);
        frame.setUserData(getUserData());
        addChild(frame);
        refresh();
    }

    public void update(Observable o, Object arg) {
        if (presentation.isValid()) {
            refresh();
        }
    }

    /**
     * Puts the frame around the boundary's box.
     */
    public void refresh() {
        setDepth(presentation.getDepth());
        Rectangle2d r = presentation.getBoundsRect();
        frame.setBounds(r);
        frame.setDepth(getDepth() - 1);
        setVisible(presentation.isVisible());
    }
}
