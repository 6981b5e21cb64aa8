package com.fenralia.jude.api.inf.model;

/**
 * An element of a project's model, as the API shows it.
 */
public interface IElement {

    /**
     * @return the element that owns this one, or null for the project model and for elements
     *         without an owner
     */
    IElement getOwner();

    /**
     * @return the comments (notes) attached to this element
     */
    IComment[] getComments();

    /**
     * @return the names of the stereotypes of this element, in their order
     */
    String[] getStereotypes();

    /**
     * @return the tagged values of this element
     */
    ITaggedValue[] getTaggedValues();
}
