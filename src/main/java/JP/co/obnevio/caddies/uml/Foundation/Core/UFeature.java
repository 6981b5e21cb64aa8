package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UScopeKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;

/**
 * A feature of a classifier, such as an attribute.
 */
public interface UFeature extends UModelElement {

    /**
     * Returns the classifier that has this feature.
     *
     * @return the owner
     */
    UClassifier getOwner();

    /**
     * Sets the classifier that has this feature.
     *
     * @param owner the owner
     */
    void setOwner(UClassifier owner);

    /**
     * Returns who may use the feature.
     *
     * @return the visibility
     */
    UVisibilityKind getVisibility();

    /**
     * @param visibility who may use the feature
     */
    void setVisibility(UVisibilityKind visibility);

    /**
     * Returns whether the feature belongs to each instance or to the classifier itself (a static
     * feature).
     *
     * @return the owner scope
     */
    UScopeKind getOwnerScope();

    /**
     * @param ownerScope whether the feature belongs to each instance or to the classifier
     */
    void setOwnerScope(UScopeKind ownerScope);
}
