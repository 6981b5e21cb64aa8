package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAttributeLink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAttributeLinkImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.ModelDocument;

/**
 * The controller of an object: its name and its classifier, given and applied by the property
 * view under "ob_classifier" ("" for none), and its slots, one for each attribute of its
 * classifiers.
 */
public class SimpleObject extends SimpleModelElement {

    /**
     * @param entityStore the model store the object is in
     * @param element the object to work on
     */
    public SimpleObject(ModelDocument entityStore, UObject element) {
        super(entityStore, element);
    }

    /**
     * Makes the classifier the only classifier of the object, whose slots then follow the
     * classifier's attributes.
     *
     * @param classifier the classifier, or null to leave the object without one
     */
    public void setClassifier(UClassifier classifier) {
        UObject object = (UObject) element;
        ModelDocument.prepareForChange(object);
        // A copy is walked, because each removeClassifier changes the list the object returns.
        List old = new ArrayList(object.getAllClassifiers());
        for (int i = 0; i < old.size(); i++) {
            object.removeClassifier((UClassifier) old.get(i));
        }
        if (classifier != null) {
            object.addClassifier(classifier);
        }
        // The object's slots are brought in step with its new classifier, or all removed when
        // there is none.
        updateSlots();
    }

    /**
     * Brings the slots of the object in step with the attributes of its classifiers: a slot
     * whose attribute none of them has any more is taken off the object, its attribute and the
     * model store; an attribute without a slot gets a new one, without a value, after the others.
     */
    public void updateSlots() {
        UObject object = (UObject) element;
        List attributes = new ArrayList();
        // An attribute is collected once for each classifier that lists it among its structural
        // features.
        List classifiers = object.getAllClassifiers();
        for (int i = 0; i < classifiers.size(); i++) {
            List features = ((UClassifier) classifiers.get(i)).getStructuralFeatures();
            for (int j = 0; j < features.size(); j++) {
                if (features.get(j) instanceof UAttribute) {
                    attributes.add(features.get(j));
                }
            }
        }
        // A copy, since slots are removed from the object inside the loop.
        Object[] slots = object.getAllSlots().toArray();
        for (int i = 0; i < slots.length; i++) {
            UAttributeLink slot = (UAttributeLink) slots[i];
            // Each slot uses up one matching attribute from the list. With attributes a and b and
            // slots for a and c, the slot for c is removed and a slot is made for b.
            if (attributes.remove(slot.getAttribute())) {
                continue;
            }
            ModelDocument.prepareForChange(object);
            object.removeSlot(slot);
            // A slot without an attribute never matches and is removed here too.
            if (slot.getAttribute() != null) {
                ModelDocument.prepareForChange(slot.getAttribute());
                slot.getAttribute().removeAttributeLink(slot);
            }
            entityStore.unregister(slot);
        }
        for (int i = 0; i < attributes.size(); i++) {
            UAttribute attribute = (UAttribute) attributes.get(i);
            UAttributeLinkImp slot = new UAttributeLinkImp();
            entityStore.register(slot);
            slot.setInstance(object);
            slot.setAttribute(attribute);
            ModelDocument.prepareForChange(attribute);
            attribute.addAttributeLink(slot);
            ModelDocument.prepareForChange(object);
            object.addSlot(slot);
        }
    }

    /**
     * @return the name, and the first classifier ("" when there is none) under "ob_classifier"
     */
    public Map getParameters() {
        Map parameters = super.getParameters();
        List classifiers = ((UObject) element).getAllClassifiers();
        parameters.put("ob_classifier", classifiers.isEmpty() ? (Object) "" : classifiers.get(0));
        return parameters;
    }

    /**
     * Applies the name and, when given, the classifier (anything but a classifier for none).
     */
    public void setParameters(Map parameters) {
        super.setParameters(parameters);
        if (parameters.containsKey("ob_classifier")) {
            Object classifier = parameters.get("ob_classifier");
            // An empty text, or anything else that is not a classifier, leaves the object without
            // a classifier.
            setClassifier(classifier instanceof UClassifier ? (UClassifier) classifier : null);
        }
    }
}
