package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.java.JUStereotype;

import java.util.List;

import unnamed.ModelDocument;

/**
 * The controller that makes the stereotypes of model elements.
 */
public class JSimpleStereotype extends SimpleModelElement {

    /**
     * @param entityStore the model store the stereotypes are made in
     */
    public JSimpleStereotype(ModelDocument entityStore) {
        super(entityStore);
    }

    /**
     * Makes a stereotype, without a name, that the element carries after its other stereotypes,
     * registers it in the model store and makes it the element worked on.
     *
     * @param element the element the stereotype extends
     * @return the new stereotype
     */
    public UStereotype createStereotype(UModelElement element) {
        JUStereotype stereotype = new JUStereotype();
        entityStore.register(stereotype);
        // Made the element worked on before anything else, so setParameters in createModel names
        // this stereotype.
        setElement(stereotype);
        // Both sides of the link are set: the stereotype lists the element, and the element lists
        // the stereotype after its others.
        stereotype.getExtendedElements().add(element);
        ModelDocument.prepareForChange(element);
        element.addStereotype(stereotype);
        return stereotype;
    }

    /**
     * Makes a stereotype from the values of a property view: the element it extends is the
     * first under "e1" (the extended elements), its name is under "n0".
     *
     * @param parameters the values
     * @return the new stereotype
     * @throws IllegalParameterException when the values name no element to extend
     */
    public UStereotype createModel(ModelParameters parameters) throws IllegalParameterException {
        Object extended = parameters.get("e1");
        // "e1" may be a list or a single element; only the first of a list is used. An empty list
        // stays a list and fails the check below.
        if (extended instanceof List && !((List) extended).isEmpty()) {
            extended = ((List) extended).get(0);
        }
        if (!(extended instanceof UModelElement)) {
            throw new IllegalParameterException("no element for the stereotype");
        }
        UStereotype stereotype = createStereotype((UModelElement) extended);
        setParameters(parameters);
        return stereotype;
    }
}
