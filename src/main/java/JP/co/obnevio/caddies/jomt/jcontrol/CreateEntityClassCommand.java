/*
 * Supplies the classifier step of CreateClassifierCommand by delegating to
 * ClassifierFactory.createClassifier with the given document and namespace, and returns its result
 * unchanged.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import unnamed.ClassifierFactory;
import unnamed.ModelDocument;

public class CreateEntityClassCommand extends CreateClassifierCommand {

    public UClassifier createClassifier(ModelDocument doc, UNamespace target) {
        UClassifier cls;
        cls = ClassifierFactory.createClassifier(doc, target);
        return cls;
    }
}
