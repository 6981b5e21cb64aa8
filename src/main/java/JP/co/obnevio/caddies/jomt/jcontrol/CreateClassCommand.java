/*
 * Supplies the kind of classifier the diagram's add command builds, handing creation to
 * ClassifierFactory in the package that command chose.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import unnamed.ClassifierFactory;
import unnamed.ModelDocument;

/**
 * Adds a class to a diagram.
 */
public class CreateClassCommand extends CreateClassifierCommand {

    /**
     * The namespace is null when no package encloses the diagram, and it is passed on unchanged.
     */
    public UClassifier createClassifier(ModelDocument doc, UNamespace namespace) {
        return ClassifierFactory.createClassifier(doc, namespace);
    }
}
