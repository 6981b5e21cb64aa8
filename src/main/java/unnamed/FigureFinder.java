package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds the parts of the figures on a canvas that show a presentation: those under the mouse,
 * and those selected. A part is taken when it has all the given flag bits (1 a body that can be
 * selected, 512 a hyperlink mark; 0 takes any part). Parts are listed in drawing order, so the
 * last one is drawn on top.
 */
public class FigureFinder {

    private final DiagramCanvas canvas;

    private final CoordinateTransform camera;

    /**
     * @param canvas the canvas whose figures are searched
     * @param camera the transform between the canvas's pixels and the diagram's coordinates
     */
    public FigureFinder(DiagramCanvas canvas, CoordinateTransform camera) {
        this.canvas = canvas;
        this.camera = camera;
    }

    /**
     * Finds the parts under a rectangle of the canvas.
     *
     * @param rect the rectangle, in the canvas's pixels (such as the square around the mouse)
     * @param flags the flag bits a part must have
     * @param topOnly true for the top part alone, false for every part hit
     * @return the parts, in drawing order
     */
    public List findFigures(Rectangle rect, int flags, boolean topOnly) {
        // Only the corner goes through the camera; the size is divided by the scale, so at scale 2
        // a 10-pixel square covers 5 units of the diagram.
        double scale = camera.getScale();
        return findFigures(new Rectangle2d(camera.toModelX(rect.x), camera.toModelY(rect.y),
            rect.width / scale, rect.height / scale), flags, topOnly);
    }

    /**
     * Finds the parts under a rectangle of the diagram.
     *
     * @param rect the rectangle, in the diagram's coordinates; an empty one is a point
     * @param flags the flag bits a part must have
     * @param topOnly true for the top part alone, false for every part hit
     * @return the parts, in drawing order
     */
    public List findFigures(Rectangle2d rect, int flags, boolean topOnly) {
        List found = new ArrayList();
        CanvasSource[] models = canvas.getModels();
        for (int i = 0; i < models.length; i++) {
            // With topOnly the flags are not applied yet, so a part without them still hides the
            // parts drawn below it.
            collectHits(models[i].getRoot(), rect, topOnly ? 0 : flags, found);
        }
        if (topOnly && !found.isEmpty()) {
            // The top part hit, whatever its flags, tells the figure on top (the name of a stub
            // state over a submachine state tells the stub state); without the flags, the last
            // part of that figure with them is taken.
            ActionNode top = (ActionNode) found.get(found.size() - 1);
            ActionNode figure = top;
            // Climbs to the node just under the root, the whole figure on top; a top part already
            // at that level, or the root itself, stays as it is.
            while (figure.getParentNode() != null
                    && figure.getParentNode().getParentNode() != null) {
                figure = figure.getParentNode();
            }
            found.clear();
            if (top.isFlagSet(flags)) {
                found.add(top);
            } else {
                // With no rectangle, the figure's parts with the flags are taken whether or not
                // they are hit.
                collectHits(figure, null, flags, found);
                // Keeps only the last part, the one drawn on top; Math.max turns size 0 into
                // subList(0, 0), so an empty list stays empty instead of throwing.
                found.subList(0, Math.max(0, found.size() - 1)).clear();
            }
        }
        return found;
    }

    /**
     * Returns the selected parts that have the flag bits.
     */
    public List getSelectedFigures(int flags) {
        List found = new ArrayList();
        // Kept in the order of the selection, not in drawing order.
        List selected = canvas.getSelectedNodes();
        for (int i = 0; i < selected.size(); i++) {
            ActionNode node = (ActionNode) selected.get(i);
            if (node.isFlagSet(flags)) {
                found.add(node);
            }
        }
        return found;
    }

    /**
     * Returns the selected parts that show a presentation, box or line: the figure elements
     * (EdgeFigureBase) of the selection, whose popup menu a right-click opens.
     */
    public List getSelectedEdges() {
        List found = new ArrayList();
        List selected = canvas.getSelectedNodes();
        for (int i = 0; i < selected.size(); i++) {
            ActionNode node = (ActionNode) selected.get(i);
            Object data = node.getUserData();
            // instanceof is false for null user data, so a node without data is never taken.
            if (data instanceof NodeUserData && ((NodeUserData) data).getPresentation() != null) {
                found.add(node);
            }
        }
        return found;
    }

    /*
     * Adds the parts under the node, itself first, that are shown, take hits, show a presentation,
     * have the flags and are hit (with no rectangle, hit or not). The parts of a hidden node or of
     * a figure that takes no hits are passed over.
     */
    private void collectHits(ActionNode node, Rectangle2d rect, int flags, List found) {
        // Returning here also skips every child, so nothing under a hidden or disabled node is
        // found.
        if (node == null || !node.isVisible() || !node.isEnabled()) {
            return;
        }
        // Also skips the children, so no part of such a figure is found.
        if (node instanceof EdgeFigureBase && !((EdgeFigureBase) node).isInteractive()) {
            return;
        }
        Object data = node.getUserData();
        if (data instanceof NodeUserData && ((NodeUserData) data).getPresentation() != null
                && node.isFlagSet(flags) && (rect == null || node.hitTest(rect))) {
            found.add(node);
        }
        List children = node.getChildren();
        for (int i = 0; i < children.size(); i++) {
            collectHits((ActionNode) children.get(i), rect, flags, found);
        }
    }
}
