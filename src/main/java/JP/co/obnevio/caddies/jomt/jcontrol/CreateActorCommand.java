/*
 * Supplies the actor step of the classifier-creation command: createClassifier builds an actor in
 * the given namespace through ClassifierFactory, with null as third argument.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import unnamed.ClassifierFactory;
import unnamed.ModelDocument;

public class CreateActorCommand extends CreateClassifierCommand {

    public CreateActorCommand() {
    }

    public UClassifier createClassifier(ModelDocument doc, UNamespace namespace) {
        return ClassifierFactory.createActor(doc, namespace, null);
    }
}
