package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The canvas of a diagram editor: it paints the figure tree of its source (the diagram's figures)
 * through the source's camera, over its background color.
 */
public class EditorCanvas extends DiagramCanvas {

    /** The side of a handle drawn on a selected figure, in pixels. */
    private static final int HANDLE_SIZE = 6;

    private final List models = new ArrayList();

    /**
     * Starts in the editing mode, so selection marks are drawn until setMode changes it.
     */
    private int mode = Association.DEFAULT_STATE;

    /** Set when the figures changed outside the canvas: the size is worked out before painting. */
    private boolean viewFlag = false;

    public EditorCanvas() {
        // Opaque matches paintComponent, which fills the whole area before drawing.
        setOpaque(true);
        // Focusable so the canvas can keep the keyboard focus while an edit tool is enabled.
        setFocusable(true);
    }

    /**
     * @param viewFlag true when the figures changed outside the canvas, so its size is worked out
     *     again before it next paints
     */
    public void setViewFlag(boolean viewFlag) {
        this.viewFlag = viewFlag;
        // Only true repaints; the size is worked out in paintComponent, not here.
        if (viewFlag) {
            repaint();
        }
    }

    /**
     * @param mode the edit mode; Association.DEFAULT_STATE (1) is editing, in which the
     *     selection marks of the figures are drawn
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public void setModel(CanvasSource model) {
        // Replaces every source with this one.
        models.clear();
        models.add(model);
        revalidateCanvas();
    }

    public CanvasSource[] getModels() {
        return (CanvasSource[]) models.toArray(new CanvasSource[models.size()]);
    }

    public void removeModel(CanvasSource model) {
        models.remove(model);
        repaint();
    }

    public void revalidateCanvas() {
        updateBounds();
        revalidate();
        repaint();
    }

    public void refreshFigures() {
        for (int i = 0; i < models.size(); i++) {
            ActionNode root = ((CanvasSource) models.get(i)).getRoot();
            if (root != null) {
                // Marking a root changed makes its views refresh.
                root.setModified(true);
            }
        }
    }

    public void updateBounds() {
        Rectangle2D bounds = getFigureBounds();
        // With nothing drawn, or no source, the preferred size stays as it was.
        if (bounds == null || models.isEmpty()) {
            return;
        }
        // Only the first source's camera sizes the canvas.
        CoordinateTransform camera = ((CanvasSource) models.get(0)).getTransform();
        // Example: figures reaching x 500, camera origin x 100, scale 1.5 give a width of 600.
        // Figures lying wholly left of or above the origin give a negative value, which is raised
        // to 0.
        int width = (int) Math.ceil((bounds.getMaxX() - camera.getOriginX()) * camera.getScale());
        int height = (int) Math.ceil((bounds.getMaxY() - camera.getOriginY()) * camera.getScale());
        setPreferredSize(new Dimension(Math.max(width, 0), Math.max(height, 0)));
    }

    public List getFiguresAt(int state) {
        List found = new ArrayList();
        for (int i = 0; i < models.size(); i++) {
            collect(((CanvasSource) models.get(i)).getRoot(), state, false, found);
        }
        return found;
    }

    public List getEditTools() {
        List found = new ArrayList();
        for (int i = 0; i < models.size(); i++) {
            collect(((CanvasSource) models.get(i)).getRoot(), 0, true, found);
        }
        return found;
    }

    public List getNodes() {
        List found = new ArrayList();
        for (int i = 0; i < models.size(); i++) {
            ActionNode root = ((CanvasSource) models.get(i)).getRoot();
            if (root != null) {
                addNodesUnder(root, found);
            }
        }
        return found;
    }

    /**
     * Adds the children of the node and every node under them.
     */
    private void addNodesUnder(ActionNode node, List found) {
        List children = node.getChildren();
        for (int i = 0; i < children.size(); i++) {
            ActionNode child = (ActionNode) children.get(i);
            found.add(child);
            addNodesUnder(child, found);
        }
    }

    /**
     * Adds the node and the nodes under it that are edit tools (tools set) or whose state holds
     * the bits (tools not set).
     */
    private void collect(ActionNode node, int state, boolean tools, List found) {
        if (node == null) {
            return;
        }
        // With tools unset, a state of 0 matches nothing, and a node must have every bit of the
        // state set.
        if (tools ? node instanceof EditTool
                : state != 0 && (node.getStateFlags() & state) == state) {
            found.add(node);
        }
        List children = node.getChildren();
        for (int i = 0; i < children.size(); i++) {
            collect((ActionNode) children.get(i), state, tools, found);
        }
    }

    /**
     * Returns the box of the figures of every source, in the diagram's coordinates; null when
     * they draw nothing.
     */
    public Rectangle2D getFigureBounds() {
        Rectangle2D result = null;
        for (int i = 0; i < models.size(); i++) {
            ActionNode root = ((CanvasSource) models.get(i)).getRoot();
            // Sources with no root or no bounds add nothing; if all are like that the result stays
            // null.
            Rectangle2d bounds = root == null ? null : root.getBounds();
            if (bounds == null) {
                continue;
            }
            if (result == null) {
                // The first box is copied, so the later add calls never change a root's own
                // bounds.
                result = new Rectangle2D.Double(bounds.x, bounds.y, bounds.width, bounds.height);
            } else {
                result.add(bounds);
            }
        }
        return result;
    }

    /**
     * Moves the camera so that the bounds, a rectangle of the diagram widened by the margin on
     * every side, are seen whole; with refit the camera is also zoomed so that they fill the
     * canvas. Bounds already seen whole leave the camera as it is unless refit is set.
     *
     * @param bounds the rectangle to show, in the diagram's coordinates
     * @param margin the space left around it, in the diagram's units
     * @param refit whether to zoom to the bounds
     */
    public void scrollTo(Rectangle bounds, int margin, boolean refit) {
        if (models.isEmpty()) {
            return;
        }
        CoordinateTransform camera = ((CanvasSource) models.get(0)).getTransform();
        // Example: bounds (10, 20, 100, 50) with a margin of 5 give (5, 15, 110, 60).
        Rectangle2D wanted = new Rectangle2D.Double(bounds.x - margin, bounds.y - margin,
                bounds.width + 2 * margin, bounds.height + 2 * margin);
        // A rectangle with zero width or height is never zoomed to, which also avoids dividing by
        // zero.
        if (refit && wanted.getWidth() > 0 && wanted.getHeight() > 0) {
            // Example: a canvas of 800 by 600 and a wanted rectangle of 400 by 200 give a scale of
            // min(2, 3) = 2. The rectangle then fills the width, with room to spare in height.
            camera.setScale(Math.min(getWidth() / wanted.getWidth(),
                    getHeight() / wanted.getHeight()));
            camera.setOrigin(wanted.getX(), wanted.getY());
        } else {
            // The visible area in diagram units is the canvas size divided by the scale.
            Rectangle2D seen = new Rectangle2D.Double(camera.getOriginX(), camera.getOriginY(),
                    getWidth() / camera.getScale(), getHeight() / camera.getScale());
            if (!seen.contains(wanted)) {
                // The wanted rectangle is put at the top left, not centered.
                camera.setOrigin(wanted.getX(), wanted.getY());
            }
        }
        // Marks the roots changed so their views repaint at the new camera.
        refreshFigures();
        repaint();
    }

    /**
     * Cuts the diagram into the pages it is printed on, at the print scale PrintConfig works out
     * for it (getScale): the box of its figures, from its top left corner, in pieces of the
     * printable size of the page format divided by the scale, row by row. A piece less than a
     * hundredth of a unit wide or high left at the edge makes no page.
     *
     * @return the pieces, as Rectangle2D in the diagram's coordinates; none for an empty diagram
     */
    public List getPages(PageFormat format) {
        List pages = new ArrayList();
        Rectangle2D bounds = getFigureBounds();
        // An empty diagram or a page with no printable area gives no pages. The loops below never
        // start with a page size of zero.
        if (bounds == null || format.getImageableWidth() <= 0
                || format.getImageableHeight() <= 0) {
            return pages;
        }
        double scale = PrintConfig.getScale(bounds, format);
        double pageWidth = format.getImageableWidth() / scale;
        double pageHeight = format.getImageableHeight() / scale;
        // PrintConfig.getScale must be positive, or x and y never advance. Example: figures from x
        // 0 to 1000 and a page width of 400 start pages at 0, 400 and 800; the last one reaches
        // past the figures to 1200. The 0.01 keeps a rounding leftover from making a page.
        for (double y = bounds.getMinY(); bounds.getMaxY() - y > 0.01; y += pageHeight) {
            for (double x = bounds.getMinX(); bounds.getMaxX() - x > 0.01; x += pageWidth) {
                pages.add(new Rectangle2D.Double(x, y, pageWidth, pageHeight));
            }
        }
        return pages;
    }

    /**
     * Paints the background, then the figures of each source through its camera.
     */
    protected void paintComponent(Graphics g) {
        if (viewFlag) {
            // Cleared before updateBounds, so one setViewFlag(true) works out the size once.
            viewFlag = false;
            updateBounds();
        }
        g.setColor(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());
        for (int i = 0; i < models.size(); i++) {
            CanvasSource model = (CanvasSource) models.get(i);
            ActionNode root = model.getRoot();
            if (root == null) {
                continue;
            }
            CoordinateTransform camera = model.getTransform();
            // A copy for each source, so its scale, translation and hints reach neither g nor the
            // next source.
            Graphics2D g2 = (Graphics2D) g.create();
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            // Scaling before translating maps a diagram point p to (p - origin) * scale. Example:
            // origin (100, 50), scale 2, point (110, 60) gives (20, 20).
            g2.scale(camera.getScale(), camera.getScale());
            g2.translate(-camera.getOriginX(), -camera.getOriginY());
            DrawRequest request = new DrawRequest(g2, ThemeManager.PRESET_COLORS);
            // Selection marks are drawn only while the canvas is in the editing mode.
            request.clipping = mode != Association.DEFAULT_STATE;
            root.draw(request);
            // Cleared after drawing, so the next part change refreshes the views again.
            root.setModified(false);
            // These shapes are drawn after the root, with the same camera and request, so they
            // appear over the figures.
            for (int j = 0; j < getShapes().size(); j++) {
                ((ActionNode) getShapes().get(j)).draw(request);
            }
            g2.dispose();
            if (!isDragging()) {
                // Drawn on the unscaled g, so handles keep a fixed size in pixels. The points are
                // mapped by hand with the same formula as the camera. No handles are painted while
                // dragging.
                paintHandles(g, root, camera);
            }
        }
    }

    /**
     * Draws the handles of the active figures under the node (those selected with handles
     * shown), as small squares of a fixed size in pixels, whatever the zoom, at the figures'
     * handle points.
     */
    private void paintHandles(Graphics g, ActionNode node, CoordinateTransform camera) {
        // A node that is not visible hides its whole subtree, including its children's handles.
        if (!node.isVisible()) {
            return;
        }
        // Only active styled figures with flag bit 1 show handles.
        if (node.isActive() && node instanceof StyledFigure && (node.getFlags() & 1) != 0) {
            Pnt2d[] points = ((StyledFigure) node).getPoints();
            for (int i = 0; points != null && i < points.length; i++) {
                int px = (int) Math.round((points[i].x - camera.getOriginX()) * camera.getScale());
                int py = (int) Math.round((points[i].y - camera.getOriginY()) * camera.getScale());
                g.setColor(Color.BLACK);
                // Centered on the point: with a size of 6, a point at (20, 20) fills x and y from
                // 17 to 22.
                g.fillRect(px - HANDLE_SIZE / 2, py - HANDLE_SIZE / 2, HANDLE_SIZE, HANDLE_SIZE);
            }
        }
        List children = node.getChildren();
        for (int i = 0; i < children.size(); i++) {
            paintHandles(g, (ActionNode) children.get(i), camera);
        }
    }
}
