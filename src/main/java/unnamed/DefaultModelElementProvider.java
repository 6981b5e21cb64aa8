package unnamed;

/**
 * The model element provider of the default service locator; it edits nothing (see
 * DefaultEditContext).
 */
public class DefaultModelElementProvider extends DefaultEditContext implements ModelElementProvider {

    /**
     * Every answer comes from DefaultEditContext: no target, no tab, no parameters.
     */
    public DefaultModelElementProvider() {
    }
}
