package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Hashtable;
import java.util.List;

/**
 * A box with a label that may hold other presentations in its body (a package, a node, a
 * component, an instance of one of these; a classifier's box holds none): the presentations
 * placed in the body, kept in the box's stored state and copied with the box, the body that
 * holds them, the box grown to hold them, and the depth of the relations drawn with them. Each
 * kind says where its body lies in its box and as which shape its interfaces give the body and
 * the grown box.
 *
 * @param <S> the shape the body and the grown box are given as
 */
public abstract class HolderPresentation<S> extends LabelPresentation {

    public static final long serialVersionUID = 2933922823916806535L;

    /** The name of the list's field in the classes that kept it before this class held it. */
    private static final String FORMER_LIST_FIELD = "subElements";

    /** The presentations placed in the body. */
    public SubElementList subElements = new SubElementList();

    protected HolderPresentation() {
        super();
    }

    /**
     * @return how far the body lies inside the box's edges: left, top, right and bottom
     */
    protected abstract double[] getBodyInsets();

    /**
     * @param rect a rectangle of the box
     * @return the rectangle as the shape the interfaces of the kind give
     */
    protected abstract S toShape(Rectangle2d rect);

    // ------------------------------------------------------------------------------------------
    // Sub elements

    public List getAllSubElements() {
        return subElements.getElements();
    }

    public void addSubElement(IJomtPresentation sub) {
        // The box is passed so that the list knows which box holds the element.
        subElements.add(this, sub);
    }

    public void removeSubElement(IJomtPresentation sub) {
        subElements.remove(this, sub);
    }

    /**
     * Moves the box and the presentations held in its body that are still on its diagram, or all
     * of them while the box is on none (a pasted copy); at every depth, each moving what it holds,
     * as a composite state moves its vertices.
     */
    public void move(Vec2d vec) {
        super.move(vec);
        List held = getAllSubElements();
        for (int i = 0; i < held.size(); i++) {
            // Without a diagram (a pasted copy), every held element moves; on a diagram, an
            // element no longer on it stays where it is.
            if (getDiagram() == null || getDiagram().getPresentations().contains(held.get(i))) {
                ((IJomtPresentation) held.get(i)).move(vec);
            }
        }
    }

    public void removeAllSubElements() {
        subElements.clear(this);
    }

    // ------------------------------------------------------------------------------------------
    // Body and size

    /**
     * @return the part of the box where the sub elements are placed
     */
    public S getInternalBodyBlockRect() {
        return toShape(SubElementList.getBodyRect(this, getBodyInsets()));
    }

    /**
     * @return the rectangle the box takes when resized to fit: its own rectangle, grown to its
     *     minimum size and to hold its sub elements with a margin inside the body
     */
    public S getResizeRect() {
        return toShape(getHoldingRect());
    }

    public double getResizeWidth() {
        // The holding rectangle's own width, measured from its left edge, not from the box's.
        return getHoldingRect().width;
    }

    public double getResizeHeight() {
        return getHoldingRect().height;
    }

    /**
     * @return the least width the right handle leaves: the box's minimum width, grown to hold
     *     its sub elements
     */
    public double getMinResizeRightWidth() {
        return SubElementList.getHoldingSize(this, subElements.getElements(), getBodyInsets())[0];
    }

    /**
     * @return the least height the lower handle leaves: the box's minimum height, grown to hold
     *     its sub elements
     */
    public double getMinResizeDownHeight() {
        return SubElementList.getHoldingSize(this, subElements.getElements(), getBodyInsets())[1];
    }

    /**
     * @return the least width the left handle leaves: the box's minimum width, grown to hold
     *     its sub elements
     */
    public double getMinResizeLeftWidth() {
        return SubElementList.getLeftUpHoldingSize(this, subElements.getElements(),
            getBodyInsets())[0];
    }

    /**
     * @return the least height the upper handle leaves: the box's minimum height, grown to hold
     *     its sub elements
     */
    public double getMinResizeUpHeight() {
        return SubElementList.getLeftUpHoldingSize(this, subElements.getElements(),
            getBodyInsets())[1];
    }

    private Rectangle2d getHoldingRect() {
        // The box's rectangle, grown to hold the sub elements inside the body insets.
        return SubElementList.getHoldingRect(this, subElements.getElements(), getBodyInsets());
    }

    // ------------------------------------------------------------------------------------------
    // Depth

    public void setRelationsDepth(IJomtPresentation presentation) {
        SubElementList.setRelationsDepth(presentation);
    }

    /**
     * Gives the relations attached to the box and to its sub elements the depth given; a
     * relation already in the list is left as it is, and each one set is added to the list.
     *
     * @param depth the depth to give
     * @param visitedRels the relations already set
     */
    public void setIncomingsAndOutgoingsDepth(int depth, List visitedRels) {
        subElements.setRelationsDepth(this, depth, visitedRels);
    }

    // ------------------------------------------------------------------------------------------
    // State

    /**
     * The copy has its own list of sub elements.
     */
    public Object clone() {
        HolderPresentation c = (HolderPresentation) super.clone();
        // The copy gets a list of its own, so that adding to or removing from it leaves the
        // original's list unchanged.
        c.subElements = subElements.copy();
        return c;
    }

    public void storeState(Hashtable h) {
        super.storeState(h);
        subElements.storeState(h);
    }

    public void restoreState(Hashtable h) {
        setChanged();
        // The list is restored before the superclass's state.
        subElements.restoreState(h);
        super.restoreState(h);
    }

    /*
     * A file saved before this class held the list (a classifier's box) gives an empty list.
     */
    private void readObjectNoData() {
        // Field initializers don't run on deserialization, so the list would be null without this.
        subElements = new SubElementList();
    }

    /**
     * Takes the presentations that a file saved before this class held the list keeps in a list
     * in the fields of the class that held it (a package, a node or a component, an instance of
     * one) into the list; the list read for this class stays when those fields have none.
     *
     * @param fields the fields read for the class that held the list
     * @throws IOException if the list can't be read
     */
    protected void takeFormerList(ObjectInputStream.GetField fields) throws IOException {
        // getField gives null when the class that wrote the fields had no such field; the list
        // read for this class then stays as it is.
        if (fields.getObjectStreamClass().getField(FORMER_LIST_FIELD) != null) {
            subElements.getElements().addAll((List) fields.get(FORMER_LIST_FIELD, null));
        }
    }
}
