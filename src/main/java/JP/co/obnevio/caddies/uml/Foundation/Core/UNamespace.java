package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.List;

/**
 * A model element that owns other model elements, such as a package or a classifier.
 */
public interface UNamespace extends UModelElement {

    /**
     * Returns the ownerships of the owned elements, in the order they were added.
     *
     * @return the list of UElementOwnership
     */
    List getOwnedElementOwnerships();

    /**
     * Adds the ownership of an owned element.
     *
     * @param ownership the ownership
     */
    void addOwnedElementOwnership(UElementOwnership ownership);

    /**
     * Removes the ownership of an owned element.
     *
     * @param ownership the ownership
     */
    void removeOwnedElementOwnership(UElementOwnership ownership);

    /**
     * Returns the elements this namespace owns directly, in the order of their ownerships.
     *
     * @return a new list of UModelElement
     */
    List getAllOwnedElements();

    /**
     * Returns the path of names from the root to this namespace, joined by "::", e.g.
     * "Model::pkg::sub".
     *
     * @return the full name
     */
    String getFullName();
}
