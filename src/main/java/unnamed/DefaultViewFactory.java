package unnamed;

/**
 * The view factory of the default service locator; it edits nothing (see DefaultEditContext).
 */
public class DefaultViewFactory extends DefaultEditContext implements ViewFactory {

    /**
     * Every answer comes from DefaultEditContext: no target, no tab, no parameters.
     */
    public DefaultViewFactory() {
    }
}
