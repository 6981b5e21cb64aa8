package JP.co.obnevio.caddies.uml.ModelManagement;

import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

/**
 * A package: a namespace that groups model elements and diagrams.
 */
public interface UPackage extends UNamespace, UGeneralizableElement {

    /**
     * @return the version of the package, counted up each time it is stored on the team server
     */
    int getVersion();

    /**
     * Tells whether the package could not be resolved when a model was merged in from the team
     * server, so its contents may be incomplete.
     *
     * @return true if the package is unresolved
     */
    boolean isUnsolvedFlag();

    /**
     * @param flag true when the package could not be resolved by a merge
     */
    void setUnsolvedFlag(boolean flag);
}
