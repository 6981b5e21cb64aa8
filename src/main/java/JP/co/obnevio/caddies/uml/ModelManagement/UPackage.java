package JP.co.obnevio.caddies.uml.ModelManagement;

import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

/**
 * A package: a namespace that groups model elements and diagrams.
 */
public interface UPackage extends UNamespace {

    /**
     * @return the version of the package, counted up each time it is stored on the team server
     */
    int getVersion();
}
