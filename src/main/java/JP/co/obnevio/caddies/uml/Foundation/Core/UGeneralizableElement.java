package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.List;

/**
 * An element that can be a subtype or a supertype in generalizations, such as a class.
 */
public interface UGeneralizableElement extends UModelElement {

    /**
     * Returns the generalizations in which this element is the subtype: those to its parents.
     *
     * @return the list of UGeneralization
     */
    List getGeneralizations();

    /**
     * @param generalization a generalization in which this element is the subtype
     */
    void addGeneralization(UGeneralization generalization);

    void removeGeneralization(UGeneralization generalization);

    /**
     * Returns the generalizations in which this element is the supertype: those from its
     * children.
     *
     * @return the list of UGeneralization
     */
    List getSpecializations();

    /**
     * @param specialization a generalization in which this element is the supertype
     */
    void addSpecialization(UGeneralization specialization);

    void removeSpecialization(UGeneralization specialization);

    /**
     * Tells whether making <code>element</code> a parent of this element would close a loop:
     * whether it is this element or one of its descendants (through the specializations).
     *
     * @param element the would-be parent
     * @return true when the generalization would form a loop
     */
    default boolean isLoop(UGeneralizableElement element) {
        if (element == this) {
            return true;
        }
        // The walk goes down through the specializations. Example: with A the parent of B,
        // A.isLoop(B) reaches B.isLoop(B), which is true, so B may not become a parent of A.
        for (java.util.Iterator it = getSpecializations().iterator(); it.hasNext();) {
            UGeneralization specialization = (UGeneralization) it.next();
            UGeneralizableElement child = specialization.getSubtype();
            // A subtype left unset is skipped. Nothing records the elements already visited, so
            // the walk ends only while the hierarchy has no loop yet.
            if (child != null && child.isLoop(element)) {
                return true;
            }
        }
        return false;
    }
}
