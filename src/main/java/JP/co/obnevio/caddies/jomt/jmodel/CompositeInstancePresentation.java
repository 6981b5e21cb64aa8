package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.ArrayList;
import java.util.Collections;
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
    public List subElements = new ArrayList();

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
     * @return the box grown to its minimum size and to hold its sub elements in the body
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
     * Draws the relations attached to a presentation just over it.
     */
    public void setRelationsDepth(IJomtPresentation presentation) {
        PackagePresentation.setRelationsDepth(Collections.singletonList(presentation),
            presentation.getDepth() - 1, new ArrayList());
    }

    /**
     * Gives the relations attached to this presentation and to its sub elements the depth
     * given, as a node does.
     */
    public void setIncomingsAndOutgoingsDepth(int depth, List visitedRels) {
        List owners = new ArrayList(subElements);
        owners.add(0, this);
        PackagePresentation.setRelationsDepth(owners, depth, visitedRels);
    }

    // ------------------------------------------------------------------------------------------
    // State

    /**
     * The copy has its own list of sub elements.
     */
    public Object clone() {
        CompositeInstancePresentation c = (CompositeInstancePresentation) super.clone();
        c.subElements = new ArrayList(subElements);
        return c;
    }

    public void storeState(Hashtable h) {
        super.storeState(h);
        h.put("nip_subElements", new ArrayList(subElements));
    }

    public void restoreState(Hashtable h) {
        setChanged();
        Object o = h.get("nip_subElements");
        if (o != null) {
            subElements = new ArrayList((List) o);
        }
        super.restoreState(h);
    }
}
