package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;

import java.util.List;

/**
 * A classifier, such as a class, an interface, a use case or a data type. It has structural
 * features (attributes) and takes part in associations through association ends.
 */
public interface UClassifier extends UNamespace, UGeneralizableElement {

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

    /**
     * Ends this classifier's part in specifying the role of an association end.
     *
     * @param end the association end the classifier specifies
     */
    void removeParticipant(UAssociationEnd end);

    /**
     * Adds an element typed by this classifier (a structural feature, an object flow state, ...),
     * the other side of that element's type.
     *
     * @param typed the element typed by this classifier
     */
    void addTypeInv(UModelElement typed);

    /**
     * Removes an element that is no longer typed by this classifier.
     *
     * @param typed the element
     */
    void removeTypeInv(UModelElement typed);

    /**
     * Returns the behavioural features (operations), in their order.
     *
     * @return the list of UBehavioralFeature
     */
    List getBehavioralFeatures();

    /**
     * Appends a behavioural feature.
     *
     * @param feature the feature
     */
    void addBehavioralFeature(UBehavioralFeature feature);

    /**
     * Removes a behavioural feature.
     *
     * @param feature the feature
     */
    void removeBehavioralFeature(UBehavioralFeature feature);

    /**
     * Returns the collaborations that show how this classifier is carried out, the other side of
     * their represented classifier.
     *
     * @return the list of UCollaboration
     */
    List getRepresentedClassifierInv();

    /**
     * @return true for an active class, one whose instances have their own thread of control
     */
    boolean isActive();

    /**
     * Independent of the abstract and leaf flags; a classifier may be active and abstract at once.
     */
    void setActive(boolean active);

    /**
     * @return true for an abstract classifier, one that has no instances of its own
     */
    boolean isAbstract();

    /**
     * An abstract classifier may still have subtypes; only the leaf flag rules those out.
     */
    void setAbstract(boolean isAbstract);

    /**
     * @return true for a leaf (final) classifier, one that may have no subtypes
     */
    boolean isLeaf();

    /**
     * Abstract and leaf are separate flags; setting both gives a classifier with neither instances
     * of its own nor subtypes.
     */
    void setLeaf(boolean isLeaf);

    /**
     * @return the visibility of the classifier in its namespace; public unless set otherwise
     */
    UVisibilityKind getVisibility();

    /**
     * Replaces the public default that getVisibility returns until this is called.
     */
    void setVisibility(UVisibilityKind visibility);

    /**
     * @return the residences of the classifier: one for each component it resides in
     */
    List getElementResidences();

    /**
     * One residence for each component, so residing in two components takes two residences.
     */
    void addElementResidence(UElementResidence residence);

    /**
     * Removing one residence ends residing in that one component; the others stay.
     */
    void removeElementResidence(UElementResidence residence);
}
