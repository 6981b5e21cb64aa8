package unnamed;

/**
 * The menu factory of the default service locator; it edits nothing (see DefaultEditContext).
 */
public class DefaultMenuFactory extends DefaultEditContext implements MenuFactory {

    /**
     * Every answer comes from DefaultEditContext: no target, no tab, no parameters.
     */
    public DefaultMenuFactory() {
    }
}
