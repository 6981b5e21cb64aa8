package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.java.JUStereotype;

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
        Object[] elements = stereotype.getExtendedElements().toArray();
        for (int i = 0; i < elements.length; i++) {
            UModelElement element = (UModelElement) elements[i];
            ModelDocument.prepareForChange(element);
            element.removeStereotype(stereotype);
        }
        ModelDocument.prepareForChange(stereotype);
        stereotype.getExtendedElements().clear();
        super.remove();
    }
}
