/*
 * Node-instance variant of the instance-creation command: it overrides only createInstance, making
 * a node instance through InstanceFactory in the given namespace.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import unnamed.InstanceFactory;
import unnamed.ModelDocument;

/**
 * ノードインスタンスを作成するコマンド．
 */
public class CreateNodeInstanceCommand extends CreateInstanceCommand {

    public UInstance createInstance(ModelDocument doc, UNamespace namespace) {
        return InstanceFactory.createNodeInstance(doc, namespace);
    }
}
