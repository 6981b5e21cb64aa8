package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsageImp;

import unnamed.ModelDocument;

/**
 * The controller of a usage: a dependency in which the client uses the supplier. It is made and
 * changed as SimpleDependency makes and changes a dependency.
 */
public class SimpleUsage extends SimpleDependency {

    /**
     * @param entityStore the model store the usages are made in
     */
    public SimpleUsage(ModelDocument entityStore) {
        super(entityStore);
    }

    /**
     * Makes a usage of the supplier by the client, in the namespace of the client, and makes it
     * the one worked on.
     *
     * @param client the element that uses
     * @param supplier the element used
     * @return the new usage
     */
    public UUsage createUsage(UModelElement client, UModelElement supplier) {
        // The cast relies on connect returning the element it is given. The usage is new, so the
        // cast holds only for that element.
        return (UUsage) connect(new UUsageImp(), client, supplier);
    }
}
