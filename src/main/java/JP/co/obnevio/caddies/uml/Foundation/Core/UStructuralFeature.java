package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UChangeableKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicity;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UScopeKind;

/**
 * A feature that holds values, such as an attribute. It has a type, and its multiplicity gives
 * the array dimensions of that type.
 */
public interface UStructuralFeature extends UFeature {

    /**
     * Returns the type.
     *
     * @return the type, null if none is set
     */
    UClassifier getType();

    /**
     * Sets the type.
     *
     * @param type the type
     */
    void setType(UClassifier type);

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
}
