package unnamed;

import java.awt.geom.AffineTransform;

/**
 * A transform put on a figure and everything under it while it is drawn or hit tested, such as a
 * rotation or a scale. The first decorator of a figure saves the graphics' transform when it is
 * attached and puts it back when detached; every decorator applies its own transform in between.
 */
public class Decorator {

    private final AffineTransform transform;

    private AffineTransform saved;

    /**
     * @param transform the transform this decorator applies
     */
    public Decorator(AffineTransform transform) {
        // A copy is kept, so later changes to the caller's transform do not change this decorator.
        this.transform = new AffineTransform(transform);
    }

    /**
     * Saves the transform of the graphics.
     */
    public void attach(DrawingContext g) {
        // Must run before apply, or detach has nothing to put back.
        saved = g.getGraphics().getTransform();
    }

    /**
     * Adds this decorator's transform to the graphics.
     */
    public void apply(DrawingContext g) {
        g.getGraphics().transform(transform);
    }

    /**
     * Puts back the transform saved by attach.
     */
    public void detach(DrawingContext g) {
        if (saved != null) {
            g.getGraphics().setTransform(saved);
            // Cleared so a second detach, or one without attach, leaves the graphics as they are.
            saved = null;
        }
    }
}
