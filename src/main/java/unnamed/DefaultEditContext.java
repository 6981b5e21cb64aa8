package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import java.util.Collections;
import java.util.List;

/**
 * The edit context the service locator gives a view that edits nothing of its own. A view that
 * edits an element gets its context from its controller instead.
 */
public class DefaultEditContext implements EditContext {

    public DefaultEditContext() {
    }

    /**
     * @return null, nothing is edited
     */
    public UElement getTarget() {
        // Callers must accept a null target and a null tab.
        return null;
    }

    /**
     * @return null, nothing is edited in a tab
     */
    public PropertyTab getPropertyTab() {
        return null;
    }

    /**
     * @return an empty list, no values are entered
     */
    public List getParameters() {
        // The returned list is the shared immutable empty list; adding to it throws
        // UnsupportedOperationException.
        return Collections.EMPTY_LIST;
    }
}
