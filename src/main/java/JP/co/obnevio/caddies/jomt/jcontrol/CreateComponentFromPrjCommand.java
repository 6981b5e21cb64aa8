package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import unnamed.ClassifierFactory;
import unnamed.ModelDocument;

/**
 * Adds a component to the model without a diagram, in the target namespace.
 */
public class CreateComponentFromPrjCommand extends CreateClassifierFromPrjCommand {

    /**
     * Builds the component in the given namespace through ClassifierFactory.
     */
    public UClassifier createClassifier(ModelDocument doc, UNamespace namespace) {
        // Owned by the namespace given, the package selected in the tree unless getTargetNamespace
        // is overridden.
        return ClassifierFactory.createComponent(doc, namespace);
    }
}
