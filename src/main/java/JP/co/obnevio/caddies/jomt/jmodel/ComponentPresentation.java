package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import unnamed.DepthCalculator;
import unnamed.DrawableShape;

/**
 * The presentation of a component: a classifier box with the two small tabs of the component
 * symbol across its left edge. The presentations placed in its body (the classifiers that reside
 * in it, the artifacts that implement it ...) are its sub elements.
 */
public class ComponentPresentation extends ClassifierPresentation
        implements IComponentPresentation {

    public static final long serialVersionUID = 6051722379864913206L;

    /** How far the tabs of the component symbol stick out of the box's left edge. */
    public static final double TAB_WIDTH = 10.0;

    /** Space kept between the body's edges and the sub elements. */
    public static final double BODY_MARGIN = 10.0;

    /** The presentations placed in the body. */
    public List subElements = new ArrayList();

    /** Whether the name is shown. */
    public boolean nameVisibility = true;

    public ComponentPresentation() {
        super();
    }

    /**
     * A component may be shown by this presentation.
     */
    public boolean isValidModel(UModelElement umodel) {
        return umodel instanceof UComponent && super.isValidModel(umodel);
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
     * The box of a classifier and the tabs on its left.
     */
    public double getDefaultWidth() {
        return super.getDefaultWidth() + TAB_WIDTH;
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
     * @return the body: the box right of the tabs
     */
    public DrawableShape getInternalBodyBlockRect() {
        return new DrawableShape(location.x + TAB_WIDTH, location.y,
            Math.max(0.0, width - TAB_WIDTH), height);
    }

    /**
     * @return the component's box grown to its minimum size and to hold its sub elements with a
     *     margin inside the body
     */
    public DrawableShape getResizeRect() {
        double x = location.x;
        double y = location.y;
        double right = x + Math.max(width, getMinWidth());
        double bottom = y + Math.max(height, getMinHeight());
        Rectangle2d subs = DepthCalculator.getBounds(subElements);
        if (!subs.isEmpty()) {
            x = Math.min(x, subs.x - BODY_MARGIN - TAB_WIDTH);
            y = Math.min(y, subs.y - BODY_MARGIN);
            right = Math.max(right, subs.x + subs.width + BODY_MARGIN);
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
     * Gives the relations attached to this component and to its sub elements the depth given; a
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
        if (p instanceof ComponentPresentation) {
            nameVisibility = ((ComponentPresentation) p).nameVisibility;
        }
    }

    /**
     * The copy has its own list of sub elements.
     */
    public Object clone() {
        ComponentPresentation c = (ComponentPresentation) super.clone();
        c.subElements = new ArrayList(subElements);
        return c;
    }

    public void storeState(Hashtable h) {
        super.storeState(h);
        h.put("cmp_subElements", new ArrayList(subElements));
        h.put("cmp_nameVisibility", Boolean.valueOf(nameVisibility));
    }

    public void restoreState(Hashtable h) {
        setChanged();
        Object o;
        if ((o = h.get("cmp_subElements")) != null) {
            subElements = new ArrayList((List) o);
        }
        if ((o = h.get("cmp_nameVisibility")) != null) {
            nameVisibility = ((Boolean) o).booleanValue();
        }
        super.restoreState(h);
    }
}
