/*
 * Node variant of the project-tree classifier command: it overrides only createClassifier, making
 * a node in the given namespace through ClassifierFactory.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import unnamed.ClassifierFactory;
import unnamed.ModelDocument;

/**
 * ノードを作成するコマンド．
  */
public class CreateNodeFromPrjCommand extends CreateClassifierFromPrjCommand {

    public UClassifier createClassifier(ModelDocument doc, UNamespace namespace) {
        return ClassifierFactory.createNode(doc, namespace);
    }
}
