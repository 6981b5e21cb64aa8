package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UStructuralFeature;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import unnamed.ModelDocument;

/**
 * Gives the controller (SimpleUml) that fits a model element, working in the model store set
 * last with setEntityStore: a command sets the store of the project it works on before it asks
 * for controllers.
 */
public class SimpleUmlUtil {

    /** The model store the controllers work in. */
    private static ModelDocument entityStore = null;

    /**
     * @param store the model store the controllers given from now on work in
     */
    public static void setEntityStore(ModelDocument store) {
        entityStore = store;
    }

    /**
     * Returns the controller of an element, the one of its most special kind.
     *
     * @param element the element
     * @return the controller, or null for an element no controller fits
     */
    public static SimpleUml getSimpleUml(UElement element) {
        if (element instanceof UTaggedValue) {
            return new SimpleTaggedValue(entityStore, (UTaggedValue) element);
        }
        if (element instanceof UComment) {
            return new SimpleComment(entityStore, (UComment) element);
        }
        if (element instanceof UDiagram) {
            return new SimpleDiagram(entityStore, (UDiagram) element);
        }
        if (element instanceof UStructuralFeature) {
            return new SimpleStructuralFeature(entityStore, (UStructuralFeature) element);
        }
        if (element instanceof UModelElement) {
            return new SimpleModelElement(entityStore, (UModelElement) element);
        }
        return null;
    }
}
