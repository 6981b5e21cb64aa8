package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.java.JUStereotype;

import java.util.List;

import unnamed.ModelDocument;

/**
 * The controller of a stereotype.
 */
public class SimpleStereotype extends SimpleModelElement {

    /**
     * @param entityStore the model store the stereotype is in
     * @param stereotype the stereotype to work on
     */
    public SimpleStereotype(ModelDocument entityStore, JUStereotype stereotype) {
        super(entityStore, stereotype);
    }

    /**
     * Takes the stereotype off every element it extends, then removes it from the model.
     */
    public void remove() {
        UStereotype stereotype = (UStereotype) element;
        // A copy is walked, because the loop changes the links between the elements and the
        // stereotype.
        Object[] elements = stereotype.getExtendedElements().toArray();
        for (int i = 0; i < elements.length; i++) {
            UModelElement element = (UModelElement) elements[i];
            ModelDocument.prepareForChange(element);
            element.removeStereotype(stereotype);
        }
        ModelDocument.prepareForChange(stereotype);
        // It is cleared after the loop, so the stereotype lists no extended element when it is
        // removed.
        stereotype.getExtendedElements().clear();
        super.remove();
    }

    /**
     * Applies what a stereotype of special meaning implies to the elements it extends: the
     * operations of a classifier with the stereotype "interface" are abstract, as
     * CreateFeatureCommand makes the operations it adds to one. Other stereotypes imply nothing.
     */
    public void editSpecialStereotype() {
        UStereotype stereotype = (UStereotype) element;
        // Only the exact, case-sensitive name "interface" has an effect.
        if (!"interface".equals(stereotype.getNameString())) {
            return;
        }
        List elements = stereotype.getExtendedElements();
        for (int i = 0; i < elements.size(); i++) {
            // Extended elements that are not classifiers are skipped.
            if (!(elements.get(i) instanceof UClassifier)) {
                continue;
            }
            List operations = ((UClassifier) elements.get(i)).getBehavioralFeatures();
            for (int j = 0; j < operations.size(); j++) {
                if (operations.get(j) instanceof UOperation) {
                    // Each setAbstract also fits the owner's boxes; features that are not
                    // operations are skipped.
                    new SimpleOperation(entityStore, (UOperation) operations.get(j))
                        .setAbstract(true);
                }
            }
        }
    }
}
