package unnamed;

import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * Loads the resource bundles that parts of the program name themselves (such as the bundle of a
 * table editor): each bundle is read once and the same bundle handed out afterwards.
 */
public class ResourceBundleLoader {

    /** The bundles loaded so far, by base name. */
    private static final Map bundles = new HashMap();

    private ResourceBundleLoader() {
    }

    /**
     * Returns the bundle of the base name, for the default locale.
     *
     * @param name the base name, such as "JP.co.obnevio.caddies.jomt.resource.Main"
     * @return the bundle
     * @throws java.util.MissingResourceException when there is no bundle of that name
     */
    public static synchronized ResourceBundle getBundle(String name) {
        // Synchronized so that threads asking for the same name at once load it only once. A
        // missing bundle throws before the put, so nothing is cached for it and the next call
        // tries again.
        ResourceBundle bundle = (ResourceBundle) bundles.get(name);
        if (bundle == null) {
            // The bundle is read for the default locale at first use; a later change of locale is
            // not seen for a name already loaded.
            bundle = ResourceBundle.getBundle(name);
            bundles.put(name, bundle);
        }
        return bundle;
    }
}
