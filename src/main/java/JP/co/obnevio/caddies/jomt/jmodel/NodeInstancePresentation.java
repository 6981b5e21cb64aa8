package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UNodeInstance;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

import unnamed.DrawableShape;
import unnamed.TextMetrics;

/**
 * The presentation of a node instance on a deployment diagram: a block like a node's, with the
 * instance's name (underlined by its figure). The presentations placed on its front face
 * (objects, other instances) are its sub elements.
 */
public class NodeInstancePresentation extends LabelPresentation
        implements INodeInstancePresentation {

    public static final long serialVersionUID = 4418302267455170214L;

    /** The presentations placed in the body. */
    public List subElements = new ArrayList();

    public NodeInstancePresentation() {
        super();
    }

    /**
     * A node instance may be shown by this presentation.
     */
    public boolean isValidModel(UModelElement model) {
        return model instanceof UNodeInstance;
    }

    /**
     * The name of the node instance; a node instance has no type to show after it.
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
     * The name is always shown: no command of the program hides a node instance's name.
     */
    public boolean getInstanceNameVisibility() {
        return true;
    }

    /**
     * A node instance has no type in this model, so none is shown.
     */
    public boolean getInstanceTypeVisibility() {
        return false;
    }

    /**
     * The label and the depth of the block.
     */
    public double getDefaultWidth() {
        return super.getDefaultWidth() + NodePresentation.DEPTH;
    }

    public double getDefaultHeight() {
        return super.getDefaultHeight() + NodePresentation.DEPTH;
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
     * @return the front face: below the top face and left of the right face
     */
    public DrawableShape getInternalBodyBlockRect() {
        return new DrawableShape(location.x, location.y + NodePresentation.DEPTH,
            Math.max(0.0, width - NodePresentation.DEPTH),
            Math.max(0.0, height - NodePresentation.DEPTH));
    }

    /**
     * @return the box grown to its minimum size and to hold its sub elements in the front face
     */
    public DrawableShape getResizeRect() {
        return new DrawableShape(PackagePresentation.getHoldingRect(this, subElements, 0.0,
            NodePresentation.DEPTH, NodePresentation.DEPTH, 0.0));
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
        NodeInstancePresentation c = (NodeInstancePresentation) super.clone();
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
