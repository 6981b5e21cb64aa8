package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

import unnamed.DrawableShape;

/**
 * The common part of the classifier presentations that hold others in a body (nodes,
 * components): the sub elements placed in the body, the name that may be hidden, and the resize
 * that keeps the sub elements inside the body. Each kind says where its body lies in its box.
 */
public abstract class CompositeClassifierPresentation extends ClassifierPresentation {

    public static final long serialVersionUID = -3185930722046517834L;

    /** Space kept between the body's edges and the sub elements. */
    public static final double BODY_MARGIN = 10.0;

    /** The presentations placed in the body. */
    public List subElements = new ArrayList();

    /** Whether the name is shown. */
    public boolean nameVisibility = true;

    protected CompositeClassifierPresentation() {
        super();
    }

    /**
     * @return how far the body lies inside the box's edges: left, top, right and bottom
     */
    protected abstract double[] getBodyInsets();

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

    // ------------------------------------------------------------------------------------------
    // Sub elements

    public List getAllSubElements() {
        return subElements;
    }

    /**
     * Puts a presentation in the body; one already there is not added twice.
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
     * @return the body: the box without the parts outside the body
     */
    public DrawableShape getInternalBodyBlockRect() {
        double[] insets = getBodyInsets();
        return new DrawableShape(location.x + insets[0], location.y + insets[1],
            Math.max(0.0, width - insets[0] - insets[2]),
            Math.max(0.0, height - insets[1] - insets[3]));
    }

    /**
     * @return the box grown to its minimum size and to hold its sub elements with a margin
     *     inside the body
     */
    public DrawableShape getResizeRect() {
        double[] insets = getBodyInsets();
        return new DrawableShape(PackagePresentation.getHoldingRect(this, subElements,
            insets[0], insets[1], insets[2], insets[3]));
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
        PackagePresentation.setRelationsDepth(Collections.singletonList(presentation),
            presentation.getDepth() - 1, new ArrayList());
    }

    /**
     * Gives the relations attached to this presentation and to its sub elements the depth
     * given; a relation already in the list is left as it is, and each one set is added to the
     * list.
     */
    public void setIncomingsAndOutgoingsDepth(int depth, List visitedRels) {
        List owners = new ArrayList(subElements);
        owners.add(0, this);
        PackagePresentation.setRelationsDepth(owners, depth, visitedRels);
    }

    // ------------------------------------------------------------------------------------------
    // State

    /**
     * Copies the name visibility too from a presentation of the same kind.
     */
    public void attributesCopy(UPresentation p) {
        super.attributesCopy(p);
        if (getClass().isInstance(p)) {
            nameVisibility = ((CompositeClassifierPresentation) p).nameVisibility;
        }
    }

    /**
     * The copy has its own list of sub elements.
     */
    public Object clone() {
        CompositeClassifierPresentation c = (CompositeClassifierPresentation) super.clone();
        c.subElements = new ArrayList(subElements);
        return c;
    }

    public void storeState(Hashtable h) {
        super.storeState(h);
        h.put("ccp_subElements", new ArrayList(subElements));
        h.put("ccp_nameVisibility", Boolean.valueOf(nameVisibility));
    }

    public void restoreState(Hashtable h) {
        setChanged();
        Object o;
        if ((o = h.get("ccp_subElements")) != null) {
            subElements = new ArrayList((List) o);
        }
        if ((o = h.get("ccp_nameVisibility")) != null) {
            nameVisibility = ((Boolean) o).booleanValue();
        }
        super.restoreState(h);
    }
}
