package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.Hashtable;
import java.util.List;

import unnamed.DrawableShape;
import unnamed.TextMetrics;

/**
 * The common part of the instance presentations that hold others in a body (node instances,
 * component instances): the instance's name as the label, the sub elements placed in the body,
 * and the resize that keeps them inside it. Each kind says where its body lies in its box.
 */
public abstract class CompositeInstancePresentation extends LabelPresentation {

    public static final long serialVersionUID = -2684301772945136107L;

    /** The presentations placed in the body. */
    public SubElementList subElements = new SubElementList();

    protected CompositeInstancePresentation() {
        super();
    }

    /**
     * @return how far the body lies inside the box's edges: left, top, right and bottom
     */
    protected abstract double[] getBodyInsets();

    /**
     * The name of the instance.
     */
    public String getLabel() {
        return (model == null || model.getNameString() == null) ? "" : model.getNameString();
    }

    /**
     * @return the label as it is kept, for the database tests
     */
    public String getLabelForDBTest() {
        return label;
    }

    /**
     * @return the width of the label in the font
     */
    public double getNameWidth() {
        return TextMetrics.stringWidth(getFont(), getLabel());
    }

    /**
     * The name is always shown: no command of the program hides an instance's name here.
     */
    public boolean getInstanceNameVisibility() {
        return true;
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
     * The copy has its own list of sub elements.
     */
    public Object clone() {
        CompositeInstancePresentation c = (CompositeInstancePresentation) super.clone();
        c.subElements = subElements.copy();
        return c;
    }

    public void storeState(Hashtable h) {
        super.storeState(h);
        subElements.storeState(h);
    }

    public void restoreState(Hashtable h) {
        setChanged();
        subElements.restoreState(h);
        super.restoreState(h);
    }
}
