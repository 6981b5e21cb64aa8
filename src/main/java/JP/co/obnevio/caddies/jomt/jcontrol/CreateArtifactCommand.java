/*
 * Supplies the artifact step of the classifier-creation command: createClassifier builds an
 * artifact in the given namespace through ClassifierFactory.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import unnamed.ClassifierFactory;
import unnamed.ModelDocument;

public class CreateArtifactCommand extends CreateClassifierCommand {

    @Override
    public UClassifier createClassifier(ModelDocument doc, UNamespace namespace) {
        return ClassifierFactory.createArtifact(doc, namespace);
    }
}
