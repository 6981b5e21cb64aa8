package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.util.List;

/**
 * The root of the UML metamodel: every model entity of a project (model elements, ownerships,
 * tagged values) is an element with an id, kept in the model store.
 */
public interface UElement extends IExObservable {

    /**
     * Returns the id that identifies the element in its project.
     *
     * @return the id, null until the model store gives one
     */
    String getId();

    /**
     * Sets the id.
     *
     * @param id the id
     */
    void setId(String id);

    /**
     * Tells whether the other element stands for the same element: a merge pairs the elements
     * of two projects by their ids.
     *
     * @param in the other element
     * @return true when both have the same id
     */
    default boolean equivalentByID(UElement in) {
        // False when either id is null, so an element without an id is not even equivalent by id
        // to itself.
        return in != null && getId() != null && getId().equals(in.getId());
    }

    /**
     * @return the version of the element; a merge moves it along with the id
     */
    int getVersion();

    /**
     * @param version the version of the element
     */
    void setVersion(int version);

    /**
     * Tells whether the element may not be edited.
     *
     * @return true if the element is read-only
     */
    boolean isReadOnly();

    /**
     * Tells whether an element stands for the same thing as this one, such as the counterpart
     * of this element in another project. Only the kind and the identifying features are
     * compared.
     *
     * @param in the element to compare
     * @return true if both are equivalent
     */
    boolean equivalent(UElement in);

    /**
     * Tells whether an element of the same kind has the same attribute values as this one.
     *
     * @param element the element to compare
     * @return true if the attribute values are equal
     */
    boolean attributesEqual(UElement element);

    /**
     * Copies the attribute values of an element of the same kind into this one. References to
     * other elements are not copied.
     *
     * @param in the element to copy from
     */
    void copyAttributes(UElement in);

    /**
     * Returns the element under which this element is written to XMI.
     *
     * @return the XMI namespace
     */
    UElement getXMINamespace();

    /**
     * Adds to a list this element and every element that must be kept, copied or removed
     * together with it, unless they are in the list already.
     *
     * @param fromBoss true when the element is reached from the element it depends on
     * @param list the list to add to
     * @return the list
     */
    List getSurviveTogetherElements(boolean fromBoss, List list);
}
