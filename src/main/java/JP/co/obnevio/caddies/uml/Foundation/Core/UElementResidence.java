package JP.co.obnevio.caddies.uml.Foundation.Core;

/**
 * The link between a component and a model element that resides in it (is implemented by it).
 * It is an entity of its own, listed by the resident classifier.
 */
public interface UElementResidence extends UElement {

    /**
     * @return the component the element resides in
     */
    UComponent getContainer();

    void setContainer(UComponent container);

    /**
     * @return the element that resides in the component
     */
    UModelElement getResident();

    void setResident(UModelElement resident);
}
