package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import unnamed.ClassifierFactory;
import unnamed.ModelDocument;

/**
 * Command that creates a use case (the use case palette's Use Case tool); the surrounding work,
 * the use case's oval on the diagram included, is done by the parent command.
 */
public class CreateUseCaseCommand extends CreateClassifierCommand {

    public UClassifier createClassifier(ModelDocument doc, UNamespace namespace) {
        // Only the model element is made here, in the namespace the parent command passes in.
        return ClassifierFactory.createUseCase(doc, namespace);
    }
}
