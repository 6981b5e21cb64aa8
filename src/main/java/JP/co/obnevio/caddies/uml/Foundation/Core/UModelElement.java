package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UName;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UUninterpreted;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import java.util.List;

/**
 * A named element of the model: it sits in a namespace, carries stereotypes and tagged values,
 * and is shown by presentations on diagrams.
 */
public interface UModelElement extends UElement {

    /**
     * Returns the name.
     *
     * @return the name
     */
    UName getName();

    /**
     * Sets the name.
     *
     * @param name the name
     */
    void setName(UName name);

    /**
     * Returns the name text.
     *
     * @return the name text
     */
    String getNameString();

    /**
     * Sets the name text.
     *
     * @param name the name text
     */
    void setNameString(String name);

    /**
     * Returns the namespace that owns this element.
     *
     * @return the namespace, null for a root
     */
    UNamespace getNamespace();

    /**
     * Returns the ownership that links this element to its namespace.
     *
     * @return the ownership, null for a root
     */
    UElementOwnership getNamespaceOwnership();

    /**
     * Sets the ownership that links this element to its namespace.
     *
     * @param ownership the ownership, null to make the element a root
     */
    void setNamespaceOwnership(UElementOwnership ownership);

    /**
     * Returns the stereotypes, in the order they were added.
     *
     * @return the list of UStereotype
     */
    List getStereotypes();

    /**
     * Returns the first stereotype.
     *
     * @return the first stereotype, null if there is none
     */
    UStereotype getStereotype();

    /**
     * Returns the name of the first stereotype.
     *
     * @return the name, null if there is no stereotype
     */
    String getStereotypeString();

    /**
     * Adds a stereotype.
     *
     * @param stereotype the stereotype
     */
    void addStereotype(UStereotype stereotype);

    /**
     * Removes a stereotype.
     *
     * @param stereotype the stereotype
     */
    void removeStereotype(UStereotype stereotype);

    /**
     * Returns the tagged values.
     *
     * @return the list of UTaggedValue
     */
    List getTaggedValue();

    /**
     * Adds a tagged value.
     *
     * @param taggedValue the tagged value
     */
    void addTaggedValue(UTaggedValue taggedValue);

    /**
     * Removes a tagged value.
     *
     * @param taggedValue the tagged value
     */
    void removeTaggedValue(UTaggedValue taggedValue);

    /**
     * Returns the presentations that show this element. For a diagram these are the
     * presentations drawn on it.
     *
     * @return the list of IUPresentation
     */
    List getPresentations();

    /**
     * Adds a presentation.
     *
     * @param presentation the presentation
     */
    void addPresentation(IUPresentation presentation);

    /**
     * Removes a presentation.
     *
     * @param presentation the presentation
     */
    void removePresentation(IUPresentation presentation);

    /**
     * Returns the comments that annotate this element, the other side of
     * UComment.getAnnotatedElements.
     *
     * @return the list of UComment
     */
    List getAnnotatedElementInv();

    /**
     * Adds a comment that annotates this element.
     *
     * @param comment the comment
     */
    void addAnnotatedElementInv(UComment comment);

    /**
     * Removes a comment that annotates this element.
     *
     * @param comment the comment
     */
    void removeAnnotatedElementInv(UComment comment);

    /**
     * Returns the constraints on this element, the other side of
     * UConstraint.getConstrainedElements.
     *
     * @return the list of UConstraint
     */
    List getConstraints();

    /**
     * Adds a constraint on this element. Only this side changes; the constraint's list of
     * constrained elements is kept in step by the caller. In UModelElementImp, getConstraints
     * returns the element's own list, so a change made through that list skips setChanged.
     */
    void addConstraint(UConstraint constraint);

    /**
     * Removes a constraint. A constraint that is not in the list leaves it as it was. If the
     * constraint was added twice, only its first entry goes.
     */
    void removeConstraint(UConstraint constraint);

    /**
     * Returns the dependencies this element is a client of, the other side of
     * UDependency.getClient.
     *
     * @return the list of UDependency
     */
    List getClientDependencys();

    /**
     * Adds a dependency this element is a client of. Duplicates are not checked, so adding the
     * same dependency twice lists it twice. The dependency's client side is set apart.
     */
    void addClientDependency(UDependency dependency);

    /**
     * Removes a dependency this element is a client of. Only its first entry goes, and a
     * dependency that is not listed changes nothing.
     */
    void removeClientDependency(UDependency dependency);

    /**
     * Returns the dependencies this element is a supplier of, the other side of
     * UDependency.getSupplier.
     *
     * @return the list of UDependency
     */
    List getSupplierDependencys();

    /**
     * Adds a dependency this element is a supplier of. As with the client side, duplicates are
     * kept, and the dependency itself is not changed here.
     */
    void addSupplierDependency(UDependency dependency);

    /**
     * Removes a dependency this element is a supplier of. Only its first entry goes.
     */
    void removeSupplierDependency(UDependency dependency);

    /**
     * Returns the state machines that give the behaviour of this element, the other side of
     * their context.
     *
     * @return the list of UStateMachine
     */
    List getBehavior();

    /**
     * @return the definition of the element, the text that says what it stands for; null when
     *     it has none
     */
    UUninterpreted getDefinition();

    /**
     * @param definition the definition of the element, or null for none
     */
    void setDefinition(UUninterpreted definition);

    /**
     * Checks the rules of UML for this element.
     *
     * @throws JP.co.obnevio.caddies.uml.exception.UMLSemanticsException if a rule of UML
     *         semantics is broken
     * @throws JP.co.obnevio.caddies.uml.exception.UMLStructuralException if the structure of
     *         the model is broken
     */
    void ensureWellFormed();

    /**
     * Makes a bare copy of the element for a merge: an element of the same kind with the same
     * id, name and attributes, but owning nothing and owned by nothing, so the merge can place it
     * as the owner of elements it moves in.
     *
     * @return the copy
     */
    UModelElement mergeClone();
}
