package unnamed;

import java.util.ResourceBundle;

/**
 * The shipped defaults of the user settings (JP/co/obnevio/caddies/jomt/resource/Settings):
 * the value of every setting the user has not changed, and the labels of the settings. The
 * user's own values (JudeProperties) are read over these.
 *
 * <p>initialize must run first; before it getResourceBundle returns null.
 */
public class MessageResources {

    /** Base name of the settings defaults bundle. */
    private static final String BUNDLE_NAME = "JP.co.obnevio.caddies.jomt.resource.Settings";

    private static MultiResourceBundle settings = null;

    /**
     * Loads the defaults. Later calls do nothing.
     */
    public static synchronized void initialize() {
        // The check runs under the class lock, so concurrent first calls load the bundle only
        // once.
        if (settings != null) {
            return;
        }
        MultiResourceBundle bundle = new MultiResourceBundle();
        // If the bundle is missing, getBundle throws and settings stays null, so a later call
        // tries again.
        bundle.addBundle(ResourceBundle.getBundle(BUNDLE_NAME));
        // This is assigned only after the bundle is added.
        settings = bundle;
    }

    /**
     * Returns the settings defaults.
     */
    public static MultiResourceBundle getResourceBundle() {
        return settings;
    }
}
