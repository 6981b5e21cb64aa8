package JP.co.obnevio.caddies.uml.Foundation.Core;

/**
 * The link between a namespace and a model element it owns. It is an entity of its own, so
 * moving an element to another namespace replaces its ownership.
 */
public interface UElementOwnership extends UElement {

    /**
     * Returns the owning namespace.
     *
     * @return the namespace
     */
    UNamespace getNamespace();

    /**
     * Sets the owning namespace.
     *
     * @param namespace the namespace
     */
    void setNamespace(UNamespace namespace);

    /**
     * Returns the owned element.
     *
     * @return the element
     */
    UModelElement getOwnedElement();

    /**
     * Sets the owned element.
     *
     * @param element the element
     */
    void setOwnedElement(UModelElement element);
}
