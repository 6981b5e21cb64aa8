package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.List;

/**
 * A classifier, such as a class, an interface, a use case or a data type. It has structural
 * features (attributes) and takes part in associations through association ends.
 */
public interface UClassifier extends UNamespace {

    /**
     * Returns the structural features, in their order.
     *
     * @return the list of UStructuralFeature
     */
    List getStructuralFeatures();

    /**
     * Appends a structural feature.
     *
     * @param feature the feature
     */
    void addStructuralFeature(UStructuralFeature feature);

    /**
     * Removes a structural feature.
     *
     * @param feature the feature
     */
    void removeStructuralFeature(UStructuralFeature feature);

    /**
     * Returns the association ends typed by this classifier.
     *
     * @return the list of UAssociationEnd
     */
    List getAssociationEnds();

    /**
     * Adds an association end typed by this classifier.
     *
     * @param end the association end
     */
    void addAssociationEnd(UAssociationEnd end);

    /**
     * Removes an association end.
     *
     * @param end the association end
     */
    void removeAssociationEnd(UAssociationEnd end);
}
