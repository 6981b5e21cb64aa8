/*
 * Project-side actor creation: each createClassifier call first turns view refresh on, then builds
 * an actor in the given namespace, passing null third.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import unnamed.ClassifierFactory;
import unnamed.ModelDocument;

public class CreateActorFromPrjCommand extends CreateClassifierFromPrjCommand {

    @Override
    public UClassifier createClassifier(ModelDocument doc, UNamespace namespace) {
        setUpdateViews(true);
        return ClassifierFactory.createActor(doc, namespace, null);
    }
}
