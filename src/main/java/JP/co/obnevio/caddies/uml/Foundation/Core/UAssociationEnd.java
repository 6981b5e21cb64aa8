package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UChangeableKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UExpression;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicity;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UScopeKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;

import java.util.List;

/**
 * One end of an association: the role a classifier plays in it. Its name is the role name.
 */
public interface UAssociationEnd extends UModelElement {

    /**
     * Returns the initial value.
     *
     * @return the initial value
     */
    UExpression getInitialValue();

    /**
     * Sets the initial value.
     *
     * @param initialValue the initial value
     */
    void setInitialValue(UExpression initialValue);

    /**
     * Returns the visibility of the role.
     *
     * @return the visibility
     */
    UVisibilityKind getVisibility();

    /**
     * Sets the visibility of the role.
     *
     * @param visibility the visibility
     */
    void setVisibility(UVisibilityKind visibility);

    /**
     * Tells whether the end can be reached from the other ends.
     *
     * @return true if navigable
     */
    boolean isNavigable();

    /**
     * Sets whether the end can be reached from the other ends.
     *
     * @param navigable true if navigable
     */
    void setNavigable(boolean navigable);

    /**
     * Returns how navigability is shown: "navigable", "non navigable" or "unspecified navigable".
     *
     * @return the navigability type
     */
    String getNavigableType();

    /**
     * Sets how navigability is shown.
     *
     * @param navigableType the navigability type
     */
    void setNavigableType(String navigableType);

    /**
     * Tells whether the linked elements are ordered.
     *
     * @return true if ordered
     */
    boolean isOrdered();

    /**
     * Returns the aggregation.
     *
     * @return the aggregation
     */
    UAggregationKind getAggregation();

    /**
     * Sets the aggregation.
     *
     * @param aggregation the aggregation
     */
    void setAggregation(UAggregationKind aggregation);

    /**
     * Returns the multiplicity.
     *
     * @return the multiplicity
     */
    UMultiplicity getMultiplicity();

    /**
     * Sets the multiplicity.
     *
     * @param multiplicity the multiplicity
     */
    void setMultiplicity(UMultiplicity multiplicity);

    /**
     * Returns the changeability.
     *
     * @return the changeability
     */
    UChangeableKind getChangeable();

    /**
     * Sets the changeability.
     *
     * @param changeable the changeability
     */
    void setChangeable(UChangeableKind changeable);

    /**
     * Returns the target scope.
     *
     * @return the target scope
     */
    UScopeKind getTargetScope();

    /**
     * Sets the target scope.
     *
     * @param targetScope the target scope
     */
    void setTargetScope(UScopeKind targetScope);

    /**
     * Returns the association this end belongs to.
     *
     * @return the association
     */
    UAssociation getAssociation();

    /**
     * Sets the association this end belongs to.
     *
     * @param association the association
     */
    void setAssociation(UAssociation association);

    /**
     * Returns the qualifiers.
     *
     * @return the list of UAttribute
     */
    List getQualifiers();

    /**
     * Adds a qualifier.
     *
     * @param qualifier the qualifier
     */
    void addQualifier(UAttribute qualifier);

    /**
     * Removes a qualifier.
     *
     * @param qualifier the qualifier
     */
    void removeQualifier(UAttribute qualifier);

    /**
     * Removes every qualifier.
     */
    void removeAllQualifiers();

    /**
     * Returns the classifier at this end.
     *
     * @return the type
     */
    UClassifier getType();

    /**
     * Sets the classifier at this end.
     *
     * @param type the type
     */
    void setType(UClassifier type);

    /**
     * Returns the classifiers that specify the role of this end.
     *
     * @return the list of UClassifier
     */
    List getSpecifications();

    /**
     * Removes every specification.
     */
    void removeAllSpecifications();

    /**
     * Removes a classifier from those that specify the role of this end.
     *
     * @param specification the classifier
     */
    void removeSpecification(UClassifier specification);
}
