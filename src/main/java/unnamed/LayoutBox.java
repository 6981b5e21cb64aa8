/*
 * Node of a layout tree that records a box's size, depth, z-order and location along with its
 * parent, its child boxes, its links and the connector shapes attached to it. Its child, link and
 * shape lists are created on the first add, so the array getters return null until then.
 * applyBounds copies the box's location and size onto a label presentation. nextSequence hands out
 * increasing numbers per box.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;

import java.util.ArrayList;
import java.util.List;

public class LayoutBox extends DiagramElement implements Layoutable {
    private double width;
    private double height;
    private double depth;
    private int zOrder;
    private Pnt2d location;
    private LayoutBox parent;
    private List children;
    private Connector container;
    private List links;
    private List shapes;
    private Style style;
    private int sequence = 0;

    /**
     * The location is kept by reference, style starts null, and depth and z-order start at zero.
     */
    public LayoutBox(Pnt2d position, double w, double h) {
        this.width = w;
        this.height = h;
        this.location = position;
        this.style = null;
    }

    public double getWidth() {
        return this.width;
    }

    public double getHeight() {
        return this.height;
    }

    public void setDepth(double depth) {
        this.depth = depth;
    }

    public double getDepth() {
        return this.depth;
    }

    public void setZOrder(int zOrder) {
        this.zOrder = zOrder;
    }

    public int getZOrder() {
        return this.zOrder;
    }

    /**
     * Changes the held point in place, so anything sharing that Pnt2d sees the move; setLocation
     * instead swaps in a different point.
     */
    public void moveTo(double x, double y) {
        this.location.set(x, y);
    }

    public void setLocation(Pnt2d location) {
        this.location = location;
    }

    public Pnt2d getLocation() {
        return this.location;
    }

    /**
     * Only label presentations are changed; others are skipped without notice.
     */
    public void applyBounds(IJomtPresentation presentation) {
        if (!(presentation instanceof ILabelPresentation)) {
            return;
        }
        ILabelPresentation labelPresentation = (ILabelPresentation) presentation;
        // Moves by the gap between the box's location and the label's minimum corner, so that
        // corner lands on the location; box at (10,20) and label minimum at (4,5) gives a move of
        // (6,15).
        labelPresentation.move(new Vec2d(this.location.x - labelPresentation.getMinX(), this.location.y - labelPresentation.getMinY()));
        labelPresentation.setWidth(this.width);
        labelPresentation.setHeight(this.height);
    }

    public void setParent(LayoutBox parent) {
        this.parent = parent;
    }

    public LayoutBox getParent() {
        return this.parent;
    }

    public void setContainer(Connector container) {
        this.container = container;
    }

    public Connector getContainer() {
        return this.container;
    }

    public void addChild(LayoutBox child) {
        if (this.children == null) {
            this.children = new ArrayList();
        }
        this.children.add(child);
    }

    /**
     * Returns null, not an empty array, when no child was ever added; each call builds a new
     * array.
     */
    public LayoutBox[] getChildren() {
        if (this.children == null) {
            return null;
        }
        LayoutBox[] result = new LayoutBox[this.children.size()];
        return (LayoutBox[]) this.children.toArray(result);
    }

    public void addLink(DiagramElement link) {
        if (this.links == null) {
            this.links = new ArrayList();
        }
        this.links.add(link);
    }

    public DiagramElement[] getLinks() {
        if (this.links == null) {
            return null;
        }
        DiagramElement[] result = new DiagramElement[this.links.size()];
        return (DiagramElement[]) this.links.toArray(result);
    }

    /**
     * The list is created even for a shape that is not a Connector, which is then dropped, so
     * getShapes can return an empty array instead of null.
     */
    public void addShape(DiagramElement shape) {
        if (this.shapes == null) {
            this.shapes = new ArrayList();
        }
        if (shape instanceof Connector) {
            this.shapes.add(shape);
        }
    }

    public void removeShape(DiagramElement shape) {
        if (this.shapes == null) {
            return;
        }
        // Only connectors can be in the list, so only they are looked up for removal.
        if (shape instanceof Connector) {
            this.shapes.remove(shape);
        }
    }

    public Connector[] getShapes() {
        if (this.shapes == null) {
            return null;
        }
        Connector[] result = new Connector[this.shapes.size()];
        return (Connector[]) this.shapes.toArray(result);
    }

    public void setStyle(Style style) {
        this.style = style;
    }

    public Style getStyle() {
        return this.style;
    }

    /**
     * Increments before returning, so the first call gives 1 and getSequence returns 0 until then.
     */
    public int nextSequence() {
        this.sequence++;
        return this.sequence;
    }

    public int getSequence() {
        return this.sequence;
    }
}
