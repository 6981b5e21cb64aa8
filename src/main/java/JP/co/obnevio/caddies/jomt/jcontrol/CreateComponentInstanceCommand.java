package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import unnamed.InstanceFactory;
import unnamed.ModelDocument;

/**
 * Makes a component instance: the component and deployment palettes' Component Instance tool.
 */
public class CreateComponentInstanceCommand extends CreateInstanceCommand {

    /**
     * Makes the component instance in the namespace given.
     */
    public UInstance createInstance(ModelDocument doc, UNamespace namespace) {
        // Only the instance is made here; the parent command chooses the namespace and does the
        // rest.
        return InstanceFactory.createComponentInstance(doc, namespace);
    }
}
