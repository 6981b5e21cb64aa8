/*
 * Looks up resources across an ordered list of bundles, where a bundle added later overrides
 * earlier ones. The bundle from ResourceBundleProvider is consulted only for label, tooltip,
 * message, key and title keys and a fixed set of named keys; any other key found only there counts
 * as missing. A failed lookup throws MissingResourceException, except through getStringArray,
 * which returns an empty array.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class MultiResourceBundle {

    public MultiResourceBundle() {
    }

    /**
     * Search order follows this list from its end, so the most recently added bundle is asked
     * first.
     */
    public List bundles = new ArrayList();

    public void addBundle(ResourceBundle bundle) {
      if(bundle == null) {
                    return;
        }
        bundles.add(bundle);
    }

    /**
     * Appends the other instance's bundles after this one's, in their order, so the other's
     * bundles take priority here.
     */
    public void addBundles(MultiResourceBundle bundle) {
        for (Iterator j = bundle.getBundles().iterator(); j.hasNext(); ) {
           this.addBundle((ResourceBundle) j.next());
        }
    }

    private List getBundles() {
    	return Collections.unmodifiableList(bundles);
    }

    /**
     * A value that is not a String makes the cast throw ClassCastException.
     */
    public String getString(String key) {
    	return (String)lookup(key);
    }

    /**
     * A missing key yields an empty array instead of an exception.
     */
    public String[] getStringArray(String key) {
        String value = null;
        try {
            value = getString(key);
        } catch (MissingResourceException e) {
        }
        if (value != null) {
                return(StringUtil.split(value));
        } else {
                return (new String[] { });
        }
    }

    /**
     * Fetched once when the instance is built, and matched against list entries by identity in
     * lookup.
     */
    private ResourceBundle defaultBundle = ResourceBundleProvider.getInstance().getBundle();
    public final Object lookup(String key) {
        Object object = null;
        // For example, with bundles [A, D], where D is the default bundle, key "x.color" found in
        // D is rejected and A is tried next.
        for (int j = bundles.size() - 1; j > -1; j--) {
            ResourceBundle bundle =  (ResourceBundle)  bundles.get(j);
            try {
                object = bundle.getObject(key);
            } catch (MissingResourceException e) {

            }
            if (object != null) {
                // A value from the default bundle is kept only for the listed suffixes or exact
                // keys; otherwise it is discarded and the search goes on to earlier bundles.
                if((bundle == defaultBundle) &&
                   (
                           !key.endsWith(".label") &&
                           !key.endsWith(".tooltip") &&
                           !key.endsWith(".message") &&
                           !key.endsWith(".key") &&
                           !key.endsWith(".title") &&
                           !key.equals("emf.font.sequence") &&
                           !key.equals("url.manual") &&
                           !key.equals("managementview.menu.help.jude_home.action") &&
                           !key.equals("managementview.menu.edit.copys") &&
                           !key.equals("managementview.menu.tool.export_image") &&
                           !key.equals("diagramview.popupmenu.copys") &&
                           !key.equals("ui.export_rtf.group.diagram.image_format") &&
                           !key.equals("ui.export_rtf.group.diagram.add_image_link")
						   
				   )){
                    object = null;
                } else {
                    break;
                }
            }
        }
        // Reached with null either when no bundle has the key or when only the default bundle has
        // it under a filtered key.
        if (object == null) {
            throw new MissingResourceException("Can't find resource for bundle "
                                             + getClass().getName() + ", key " + key,
                                                 getClass().getName(),
                                                 key);
        } else {
            return object;
        }
    }

    /**
     * Collects every bundle's keys, newest bundle first, into a list; a key present in several
     * bundles appears once per bundle.
     */
    public List getKeys2() {
        ArrayList keys = new ArrayList();
        for (int j = bundles.size() - 1; j > -1; j--) {
            Enumeration enumeration =  ((ResourceBundle) bundles.get(j)).getKeys();
            while(enumeration.hasMoreElements()){
                keys.add((String)enumeration.nextElement());
                }
            }
        return keys;
    }


}
