package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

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

    /** The presentations placed in the body. */
    public SubElementList subElements = new SubElementList();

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
    // Sub elements: what the interfaces ask, done by the SubElementList

    public List getAllSubElements() {
        return subElements.getElements();
    }

    public void addSubElement(IJomtPresentation sub) {
        subElements.add(this, sub);
    }

    public void removeSubElement(IJomtPresentation sub) {
        subElements.remove(this, sub);
    }

    public void removeAllSubElements() {
        subElements.clear(this);
    }

    public DrawableShape getInternalBodyBlockRect() {
        return new DrawableShape(SubElementList.getBodyRect(this, getBodyInsets()));
    }

    public DrawableShape getResizeRect() {
        return new DrawableShape(SubElementList.getHoldingRect(this, subElements.getElements(),
            getBodyInsets()));
    }

    public double getResizeWidth() {
        return getResizeRect().getWidth();
    }

    public double getResizeHeight() {
        return getResizeRect().getHeight();
    }

    public void setRelationsDepth(IJomtPresentation presentation) {
        SubElementList.setRelationsDepth(presentation);
    }

    public void setIncomingsAndOutgoingsDepth(int depth, List visitedRels) {
        subElements.setRelationsDepth(this, depth, visitedRels);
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
        c.subElements = subElements.copy();
        return c;
    }

    public void storeState(Hashtable h) {
        super.storeState(h);
        subElements.storeState(h);
        h.put("ccp_nameVisibility", Boolean.valueOf(nameVisibility));
    }

    public void restoreState(Hashtable h) {
        setChanged();
        subElements.restoreState(h);
        Object o;
        if ((o = h.get("ccp_nameVisibility")) != null) {
            nameVisibility = ((Boolean) o).booleanValue();
        }
        super.restoreState(h);
    }
}
