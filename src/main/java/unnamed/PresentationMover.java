package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.awt.Rectangle;

/**
 * Moves the view of a diagram editor to presentations that a command has just made or moved,
 * so that the user sees them: the camera scrolls as little as needed to show the point given
 * on the canvas, such as the centre of a new topic.
 */
public class PresentationMover {

    /** The space kept around the point, in the diagram's units. */
    private static final int MARGIN = 40;

    /** The editor whose view is moved. */
    private final DiagramView editor;

    /**
     * @param editor the editor whose view is moved
     */
    public PresentationMover(DiagramView editor) {
        this.editor = editor;
    }

    /**
     * Scrolls the editor so that the canvas point (x, y), where the presentations are, is shown
     * with a margin around it. Nothing moves without presentations, or when the editor has no
     * canvas.
     *
     * @param presentations the presentations to show
     * @param x the x of the point on the canvas, in pixels
     * @param y the y of the point on the canvas, in pixels
     */
    public void move(IUPresentation[] presentations, double x, double y) {
        // The presentations are only checked for being there; the point alone decides where the
        // view goes.
        if (presentations == null || presentations.length == 0 || editor.getCanvas() == null) {
            return;
        }
        CoordinateTransform camera = editor.getCoordinateTransform();
        // The point comes in canvas pixels but ensureVisible takes diagram units, so it is turned
        // into model units through the camera and rounded to whole units before the 1 x 1 box is
        // built.
        int modelX = (int) Math.round(camera.toModelX(x));
        int modelY = (int) Math.round(camera.toModelY(y));
        // The 1 x 1 box at the point, widened by MARGIN (40 units), is the smallest area asked to
        // be in view.
        editor.ensureVisible(new Rectangle(modelX, modelY, 1, 1), MARGIN);
    }
}
