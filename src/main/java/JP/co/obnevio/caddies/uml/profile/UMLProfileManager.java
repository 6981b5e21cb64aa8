package JP.co.obnevio.caddies.uml.profile;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the UML profiles of the application: the stereotype definitions that can be applied to
 * model elements. There is one manager; the start publishes it as
 * <code>AppContext.profileManager</code>.
 */
public class UMLProfileManager {

    /** The one manager. */
    private static UMLProfileManager instance = null;

    /** The profiles by name. */
    private final Map profiles = new HashMap();

    /**
     * Returns the manager, creating it on the first call.
     *
     * @return the manager
     */
    public static synchronized UMLProfileManager instance() {
        // The synchronized check-and-create makes two threads calling at once get the same
        // manager.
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

    /**
     * Returns the profile kept under the name, an empty one made on the first request.
     *
     * @param name the name of the profile, such as "jude.profiles" for the user's profiles
     * @return the profile
     */
    public synchronized UMLProfile getProfile(String name) {
        // Synchronized, so two first requests for one name cannot each make and keep their own
        // profile. A null name is a valid HashMap key and gets its own profile.
        UMLProfile profile = (UMLProfile) profiles.get(name);
        if (profile == null) {
            profile = new UMLProfile(name);
            profiles.put(name, profile);
        }
        return profile;
    }
}
