/*
 * Edits attributes through the model store. Each change first calls prepareForChange on every
 * element it will touch and then applies it, and changes that affect what a classifier shows end
 * with fitOwnerBoxes. Creation registers the new attribute, makes it the element worked on, and
 * then runs the inherited setters on it, so later calls on the same controller act on the new
 * attribute. Qualifier links between an attribute and an association end are kept in step from
 * both sides, and remove detaches the attribute from its classifier and its end before the
 * inherited removal.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttributeImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UExpression;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UUninterpreted;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;

import java.util.List;
import java.util.Map;

import unnamed.ModelDocument;

/**
 * The controller of an attribute: creates attributes in a classifier and changes them through
 * the model store.
 */
public class SimpleAttribute extends SimpleStructuralFeature {

    /**
     * @param entityStore the model store the attributes are created in
     */
    public SimpleAttribute(ModelDocument entityStore) {
        super(entityStore);
    }

    /**
     * @param entityStore the model store the attribute is in
     * @param attribute the attribute to work on
     */
    public SimpleAttribute(ModelDocument entityStore, UAttribute attribute) {
        super(entityStore, attribute);
    }

    /**
     * Makes the attribute worked on a qualifier of the association end: the attribute refers to
     * the end and the end lists it among its qualifiers.
     *
     * @param end the association end
     */
    public void setAssociationEnd(UAssociationEnd end) {
        // Works only on attributes; the feature held by the controller is cast to UAttribute.
        UAttribute attribute = (UAttribute) uStructuralFeature;
        UAssociationEnd oldEnd = attribute.getAssociationEnd();
        // The old end is touched only when it differs from the new one, so setting the same end
        // again leaves its qualifiers alone.
        if (oldEnd != null && oldEnd != end) {
            ModelDocument.prepareForChange(oldEnd);
            oldEnd.removeQualifier(attribute);
        }
        ModelDocument.prepareForChange(attribute);
        attribute.setAssociationEnd(end);
        // The contains test keeps an attribute from being listed twice when the end already has
        // it.
        if (end != null && !end.getQualifiers().contains(attribute)) {
            ModelDocument.prepareForChange(end);
            end.addQualifier(attribute);
        }
    }

    /**
     * Creates an attribute at the end of the classifier's attributes and makes it the element
     * worked on.
     *
     * @param owner the classifier that owns the new attribute
     * @param type the type of the attribute
     * @param name the name of the attribute
     * @return the new attribute
     */
    public UAttribute createAttribute(UClassifier owner, UClassifier type, String name) {
        UAttributeImp attribute = new UAttributeImp();
        // Registration and setElement come first because setName and setType act on the element
        // worked on.
        entityStore.register(attribute);
        setElement(attribute);
        // The namespace adds the attribute to the owner's structural features and sets its owner.
        setNamespace(owner, attribute);
        setName(name);
        setType(type);
        // The owner's boxes are fitted once, after the name and the type are both in place.
        fitOwnerBoxes();
        return attribute;
    }

    /**
     * Creates an attribute in the classifier of another attribute, placed right after it.
     *
     * @param brother the attribute the new one follows
     * @param type the type of the attribute
     * @param name the name of the attribute
     * @return the new attribute
     */
    public UAttribute createBrotherAttribute(UAttribute brother, UClassifier type, String name) {
        UClassifier owner = brother.getOwner();
        UAttribute attribute = createAttribute(owner, type, name);
        // createAttribute appended it; it moves to the place after its brother.
        ModelDocument.prepareForChange(owner);
        List features = owner.getStructuralFeatures();
        // The removal comes before the index lookup. With [a, b, new] and brother a, new is
        // removed, a sits at 0, and new goes in at 1, giving [a, new, b]. A brother missing from
        // the list gives index -1, so the new attribute goes first.
        features.remove(attribute);
        features.add(features.indexOf(brother) + 1, attribute);
        return attribute;
    }

    /**
     * Applies the visibility ("v1") and the initial value ("i4", the text written after "=")
     * among the values, then those every structural feature takes (type, name, ...).
     */
    public void setParameters(Map parameters) {
        Object visibility = parameters.get("v1");
        // A missing or wrongly typed value is skipped, so the map may carry only some of the keys.
        if (visibility instanceof UVisibilityKind) {
            setVisibility((UVisibilityKind) visibility);
        }
        Object initialValue = parameters.get("i4");
        // Any string, even an empty one, replaces the initial value with a new expression.
        if (initialValue instanceof String) {
            ModelDocument.prepareForChange(uStructuralFeature);
            ((UAttribute) uStructuralFeature).setInitialValue(
                new UExpression(new UUninterpreted((String) initialValue)));
        }
        // The inherited keys are applied last, after the visibility and the initial value.
        super.setParameters(parameters);
    }

    /**
     * Sets the visibility of the attribute worked on.
     *
     * @param visibility the visibility
     */
    public void setVisibility(UVisibilityKind visibility) {
        ModelDocument.prepareForChange(uStructuralFeature);
        uStructuralFeature.setVisibility(visibility);
        fitOwnerBoxes();
    }

    /**
     * Removes the attribute from its classifier's attributes, or from the qualifiers of its
     * association end, then from the model store.
     */
    public void remove() {
        UAttribute attribute = (UAttribute) uStructuralFeature;
        UClassifier owner = attribute.getOwner();
        // Owner and end are checked independently; an attribute with neither goes straight to the
        // inherited removal.
        if (owner != null) {
            ModelDocument.prepareForChange(owner);
            owner.removeStructuralFeature(attribute);
        }
        UAssociationEnd end = attribute.getAssociationEnd();
        if (end != null) {
            ModelDocument.prepareForChange(end);
            end.removeQualifier(attribute);
        }
        super.remove();
    }
}
