package unnamed;

import java.util.ResourceBundle;

/**
 * Provides the shared default bundle: the texts common to every part of the program (such as
 * the OK and Cancel button labels). ResourceManager puts it at the bottom of each of its
 * MultiResourceBundles, and MultiResourceBundle accepts from it only text keys (ending in
 * .label, .tooltip, .message, .key or .title), so program settings never come from it.
 */
public class ResourceBundleProvider {

    /** Base name of the shared default bundle. */
    private static final String BUNDLE_NAME = "JP.co.obnevio.caddies.jomt.resource.Common";

    private static ResourceBundleProvider instance = null;

    /**
     * The bundle; loaded once, so every MultiResourceBundle compares against the same object.
     */
    private final ResourceBundle bundle;

    private ResourceBundleProvider() {
        // A missing bundle throws from getInstance while instance stays null, so the next call
        // tries again.
        bundle = ResourceBundle.getBundle(BUNDLE_NAME);
    }

    /**
     * Synchronized so that every caller gets the same provider and therefore the same bundle
     * object.
     */
    public static synchronized ResourceBundleProvider getInstance() {
        if (instance == null) {
            instance = new ResourceBundleProvider();
        }
        return instance;
    }

    public ResourceBundle getBundle() {
        return bundle;
    }
}
