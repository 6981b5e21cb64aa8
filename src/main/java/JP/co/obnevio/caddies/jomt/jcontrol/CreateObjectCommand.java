/*
 * Overrides createInstance from CreateInstanceCommand so that the new instance is built by
 * InstanceFactory.createObject in the given document and namespace.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import unnamed.InstanceFactory;
import unnamed.ModelDocument;

/**
 * Object を作成する Command クラス。
 *
 */
public class CreateObjectCommand extends CreateInstanceCommand {

    @Override public UInstance createInstance(final ModelDocument aDoc,
        final UNamespace aNamespace) {
        return InstanceFactory.createObject(aDoc, aNamespace);
    }
}
