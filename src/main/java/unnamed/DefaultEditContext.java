package unnamed;

/**
 * The edit context the service locator gives a view that edits nothing of its own. A view that
 * edits an element gets its context from its controller instead.
 */
public class DefaultEditContext implements EditContext {

    public DefaultEditContext() {
    }
}
