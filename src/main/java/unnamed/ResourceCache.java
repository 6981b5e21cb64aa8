package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the texts once read from the shipped settings defaults (MessageResources), so dialogs
 * that look up the same labels again, such as the print preview on each refresh, do not search
 * the bundles each time. The program holds one in AppContext.resources.
 */
public class ResourceCache {

    private final Map<String, String> values = new HashMap<String, String>();

    public ResourceCache() {
    }

    /**
     * Returns the shipped value of a key.
     *
     * @throws java.util.MissingResourceException when the defaults have no such key
     */
    public synchronized String getDefaultValue(String key) {
        String value = values.get(key);
        // Null means the key is not cached yet. getString never returns null; it throws instead,
        // so a value once read stays cached and a missing key is tried again each time.
        if (value == null) {
            value = MessageResources.getResourceBundle().getString(key);
            values.put(key, value);
        }
        return value;
    }
}
