package JP.co.obnevio.caddies.uml.profile;

/**
 * Holds the UML profiles of the application: the stereotype definitions that can be applied to
 * model elements. There is one manager; the start publishes it as
 * <code>AppContext.profileManager</code>.
 */
public class UMLProfileManager {

    /** The one manager. */
    private static UMLProfileManager instance = null;

    /**
     * Returns the manager, creating it on the first call.
     *
     * @return the manager
     */
    public static synchronized UMLProfileManager instance() {
        if (instance == null) {
            instance = new UMLProfileManager();
        }
        return instance;
    }

    /**
     * Only <code>instance()</code> creates the manager.
     */
    private UMLProfileManager() {
    }
}
