package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import unnamed.DepthCalculator;
import unnamed.DrawableShape;

/**
 * The presentation of a node: a classifier box drawn as a block, its top and right faces
 * {@link #DEPTH} deep. The presentations placed on its front face (instances, artifacts ...) are
 * its sub elements.
 */
public class NodePresentation extends ClassifierPresentation implements INodePresentation {

    public static final long serialVersionUID = -5520183467719402268L;

    /** How deep the block looks, as the figure draws it. */
    public static final double DEPTH = 10.0;

    /** Space kept between the front face's edges and the sub elements. */
    public static final double BODY_MARGIN = 10.0;

    /** The presentations placed on the front face. */
    public List subElements = new ArrayList();

    /** Whether the name is shown. */
    public boolean nameVisibility = true;

    public NodePresentation() {
        super();
    }

    /**
     * A node may be shown by this presentation.
     */
    public boolean isValidModel(UModelElement umodel) {
        return umodel instanceof UNode && super.isValidModel(umodel);
    }

    public boolean getNameVisibility() {
        return nameVisibility;
    }

    public void setNameVisibility(boolean isVisible) {
        setChanged();
        nameVisibility = isVisible;
        resize();
    }

    /**
     * The name while it is shown, else nothing.
     */
    public String getLabel() {
        return nameVisibility ? super.getLabel() : "";
    }

    /**
     * The box of a classifier and the depth of the block.
     */
    public double getDefaultWidth() {
        return super.getDefaultWidth() + DEPTH;
    }

    public double getDefaultHeight() {
        return super.getDefaultHeight() + DEPTH;
    }

    // ------------------------------------------------------------------------------------------
    // Sub elements

    public List getAllSubElements() {
        return subElements;
    }

    /**
     * Puts a presentation on the front face; one already there is not added twice.
     */
    public void addSubElement(IJomtPresentation sub) {
        if (sub == null || subElements.contains(sub)) {
            return;
        }
        setChanged();
        subElements.add(sub);
    }

    public void removeSubElement(IJomtPresentation sub) {
        setChanged();
        subElements.remove(sub);
    }

    public void removeAllSubElements() {
        setChanged();
        subElements.clear();
    }

    /**
     * @return the front face: the box without the top and right faces
     */
    public DrawableShape getInternalBodyBlockRect() {
        return new DrawableShape(location.x, location.y + DEPTH, Math.max(0.0, width - DEPTH),
            Math.max(0.0, height - DEPTH));
    }

    /**
     * @return the node's box grown to its minimum size and to hold its sub elements with a
     *     margin inside the front face
     */
    public DrawableShape getResizeRect() {
        double x = location.x;
        double y = location.y;
        double right = x + Math.max(width, getMinWidth());
        double bottom = y + Math.max(height, getMinHeight());
        Rectangle2d subs = DepthCalculator.getBounds(subElements);
        if (!subs.isEmpty()) {
            x = Math.min(x, subs.x - BODY_MARGIN);
            y = Math.min(y, subs.y - BODY_MARGIN - DEPTH);
            right = Math.max(right, subs.x + subs.width + BODY_MARGIN + DEPTH);
            bottom = Math.max(bottom, subs.y + subs.height + BODY_MARGIN);
        }
        return new DrawableShape(x, y, right - x, bottom - y);
    }

    public double getResizeWidth() {
        return getResizeRect().getWidth();
    }

    public double getResizeHeight() {
        return getResizeRect().getHeight();
    }

    /**
     * Draws the relations attached to a presentation (its clients that are paths) just over it.
     */
    public void setRelationsDepth(IJomtPresentation presentation) {
        PackagePresentation.drawRelationsOver(presentation);
    }

    /**
     * Gives the relations attached to this node and to its sub elements the depth given; a
     * relation already in the list is left as it is, and each one set is added to the list.
     */
    public void setIncomingsAndOutgoingsDepth(int depth, List visitedRels) {
        List owners = new ArrayList(subElements);
        owners.add(0, this);
        PackagePresentation.setRelationsDepth(owners, depth, visitedRels);
    }

    // ------------------------------------------------------------------------------------------
    // State

    public void attributesCopy(UPresentation p) {
        super.attributesCopy(p);
        if (p instanceof NodePresentation) {
            nameVisibility = ((NodePresentation) p).nameVisibility;
        }
    }

    /**
     * The copy has its own list of sub elements.
     */
    public Object clone() {
        NodePresentation c = (NodePresentation) super.clone();
        c.subElements = new ArrayList(subElements);
        return c;
    }

    public void storeState(Hashtable h) {
        super.storeState(h);
        h.put("ndp_subElements", new ArrayList(subElements));
        h.put("ndp_nameVisibility", Boolean.valueOf(nameVisibility));
    }

    public void restoreState(Hashtable h) {
        setChanged();
        Object o;
        if ((o = h.get("ndp_subElements")) != null) {
            subElements = new ArrayList((List) o);
        }
        if ((o = h.get("ndp_nameVisibility")) != null) {
            nameVisibility = ((Boolean) o).booleanValue();
        }
        super.restoreState(h);
    }
}
