package JP.co.obnevio.caddies.uml.Foundation.Core;

/**
 * A generalization: its subtype (the child) is a kind of its supertype (the parent).
 */
public interface UGeneralization extends URelationship {

    /**
     * @return the child, null if none is set
     */
    UGeneralizableElement getSubtype();

    /**
     * Sets the child. In UGeneralizationImp this changes the generalization only; the child's own
     * lists are not touched.
     */
    void setSubtype(UGeneralizableElement subtype);

    /**
     * @return the parent, null if none is set
     */
    UGeneralizableElement getSupertype();

    void setSupertype(UGeneralizableElement supertype);
}
