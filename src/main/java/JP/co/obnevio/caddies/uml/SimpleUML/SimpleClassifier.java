package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;
import JP.co.obnevio.caddies.uml.Foundation.Core.UStructuralFeature;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;

import java.util.ArrayList;
import java.util.List;

import unnamed.ModelDocument;

/**
 * The controller of a classifier: it keeps the classifier's structural features and the slots
 * of the classifier's instances in step.
 */
public class SimpleClassifier extends SimpleModelElement {

    /** The classifier worked on. */
    protected UClassifier uClassifier;

    /**
     * @param entityStore the model store the classifier is in
     * @param uClassifier the classifier to work on
     */
    public SimpleClassifier(ModelDocument entityStore, UClassifier uClassifier) {
        super(entityStore, uClassifier);
        // This field holds the same classifier that is passed to super, and the methods of this
        // class read it.
        this.uClassifier = uClassifier;
    }

    /**
     * Appends a structural feature to the classifier, unless the classifier has it already.
     *
     * @param feature the feature
     */
    public void addStructuralFeature(UStructuralFeature feature) {
        // Adding a feature the classifier already has does nothing, and the classifier is not
        // prepared for change in that case.
        if (uClassifier.getStructuralFeatures().contains(feature)) {
            return;
        }
        ModelDocument.prepareForChange(uClassifier);
        uClassifier.addStructuralFeature(feature);
    }

    /**
     * Takes a structural feature off the classifier.
     *
     * @param feature the feature
     */
    public void removeStructuralFeature(UStructuralFeature feature) {
        // There is no contains check here: the classifier is prepared even when it does not have
        // the feature.
        ModelDocument.prepareForChange(uClassifier);
        uClassifier.removeStructuralFeature(feature);
    }

    /**
     * Brings the slots of the classifier's instances in step with its attributes, as
     * SimpleObject.updateSlots does for each object of the classifier.
     */
    public void updateInstanceSlots() {
        // Every entity in the store is scanned, so the cost grows with the size of the store. The
        // slots of an object are brought in step only when the object's classifiers include this
        // one.
        List entities = entityStore.getAllEntities();
        for (int i = 0; i < entities.size(); i++) {
            Object entity = entities.get(i);
            if (entity instanceof UObject
                    && ((UObject) entity).getAllClassifiers().contains(uClassifier)) {
                new SimpleObject(entityStore, (UObject) entity).updateSlots();
            }
        }
    }

    /**
     * @return whether the classifier worked on is abstract
     */
    public boolean getAbstract() {
        return uClassifier.isAbstract();
    }

    /**
     * @param isAbstract whether the classifier worked on is abstract
     */
    public void setAbstract(boolean isAbstract) {
        ModelDocument.prepareForChange(uClassifier);
        uClassifier.setAbstract(isAbstract);
    }

    /**
     * @return the visibility of the classifier worked on
     */
    public UVisibilityKind getVisibility() {
        return uClassifier.getVisibility();
    }

    /**
     * @param visibility the visibility of the classifier worked on
     */
    public void setVisibility(UVisibilityKind visibility) {
        ModelDocument.prepareForChange(uClassifier);
        uClassifier.setVisibility(visibility);
    }

    /**
     * @return whether the classifier worked on is active
     */
    public boolean getActive() {
        return uClassifier.isActive();
    }

    /**
     * @param active whether the classifier worked on is active
     */
    public void setActive(boolean active) {
        ModelDocument.prepareForChange(uClassifier);
        uClassifier.setActive(active);
    }

    /**
     * @return whether the classifier worked on is final (a leaf)
     */
    public boolean getFinal() {
        return uClassifier.isLeaf();
    }

    /**
     * @param isFinal whether the classifier worked on is final (a leaf)
     */
    public void setFinal(boolean isFinal) {
        ModelDocument.prepareForChange(uClassifier);
        uClassifier.setLeaf(isFinal);
    }

    /**
     * Removes the classifier as SimpleModelElement does. An association class is an association
     * too: its ends leave the classifiers they are attached to first, as the ends of an
     * association removed do.
     */
    public void remove() {
        // The ends are detached before super.remove, while the association class is still in the
        // store.
        if (uClassifier instanceof UAssociation) {
            SimpleAssociation.removeEnds(entityStore, (UAssociation) uClassifier);
        }
        super.remove();
    }

    /**
     * Adds the supertypes of a classifier to a list, at any depth, each once, nearest first along
     * each line of generalizations.
     *
     * @param classifier the classifier
     * @param ancestors the list the supertypes are added to
     * @return the list
     */
    public static List getAncestors(UClassifier classifier, List ancestors) {
        List generalizations = classifier.getGeneralizations();
        for (int i = 0; i < generalizations.size(); i++) {
            Object supertype = ((UGeneralization) generalizations.get(i)).getSupertype();
            // A supertype already in the list is neither added again nor descended into, so a
            // supertype reached along two lines appears once and a cycle of generalizations ends.
            // For example, C has A and B as supertypes, and A and B both have D: the result is [A,
            // D, B]. A supertype that is not a classifier is skipped.
            if (supertype instanceof UClassifier && !ancestors.contains(supertype)) {
                ancestors.add(supertype);
                getAncestors((UClassifier) supertype, ancestors);
            }
        }
        // This is the same list that was passed in, now with the supertypes added.
        return ancestors;
    }
}
