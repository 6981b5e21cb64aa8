package unnamed;

import java.util.ResourceBundle;

import javax.swing.UIManager;

/**
 * The program's texts and configuration, loaded from the bundles under
 * JP/co/obnevio/caddies/jomt/resource, and the edition and platform facts derived from them.
 *
 * <p>Each part is a MultiResourceBundle over the shared default bundle
 * (ResourceBundleProvider): the application messages (App), the UML messages and labels (Uml)
 * and the admin tool texts (Admin). The main bundle (getInstance) holds all of App and Uml
 * plus the program configuration and texts (Main), the main window's menus, tool bar and
 * actions (MainWindow) and the menu, popup and tool bar definitions (Menus), the later ones
 * winning.
 *
 * <p>initialize must run first; before it every getter returns null.
 */
public class ResourceManager {

    /** Package of the bundle files. */
    private static final String RESOURCE_PATH = "JP.co.obnevio.caddies.jomt.resource.";

    private static MultiResourceBundle resources = null;

    private static MultiResourceBundle appResources = null;

    private static MultiResourceBundle umlResources = null;

    private static MultiResourceBundle adminResources = null;

    /**
     * Loads the bundles. Later calls do nothing, so both the program start and the API may
     * call it.
     */
    public static synchronized void initialize() {
        // resources serves as the done flag: it is set only at the end of a full load.
        if (resources != null) {
            return;
        }
        // The common bundle goes in first in each part, so it sits at the bottom and every later
        // bundle's keys win over it.
        ResourceBundle common = ResourceBundleProvider.getInstance().getBundle();

        appResources = new MultiResourceBundle();
        appResources.addBundle(common);
        appResources.addBundle(ResourceBundle.getBundle(RESOURCE_PATH + "App"));

        umlResources = new MultiResourceBundle();
        umlResources.addBundle(common);
        umlResources.addBundle(ResourceBundle.getBundle(RESOURCE_PATH + "Uml"));

        adminResources = new MultiResourceBundle();
        adminResources.addBundle(common);
        adminResources.addBundle(ResourceBundle.getBundle(RESOURCE_PATH + "Admin"));

        MultiResourceBundle main = new MultiResourceBundle();
        // The order sets the precedence in the main bundle: App, then Uml, then Main, MainWindow
        // and Menus. A key in Menus wins over all the others.
        main.addBundles(appResources);
        main.addBundles(umlResources);
        main.addBundle(ResourceBundle.getBundle(RESOURCE_PATH + "Main"));
        main.addBundle(ResourceBundle.getBundle(RESOURCE_PATH + "MainWindow"));
        main.addBundle(ResourceBundle.getBundle(RESOURCE_PATH + "Menus"));
        // This is set last. If a bundle above is missing, the call throws with resources still
        // null, and a later call loads everything again.
        resources = main;
    }

    /**
     * Returns the main bundle: every text and configuration value of the program.
     */
    public static MultiResourceBundle getInstance() {
        return resources;
    }

    /**
     * Returns the application messages, such as the file and licence errors.
     */
    public static MultiResourceBundle getAppResources() {
        return appResources;
    }

    /**
     * Returns the UML messages and labels, such as the modelling errors and the names of
     * diagram kinds.
     */
    public static MultiResourceBundle getUmlResources() {
        return umlResources;
    }

    /**
     * Returns the texts of the administration tool of the team server.
     */
    public static MultiResourceBundle getAdminBundle() {
        return adminResources;
    }

    /**
     * Returns the edition code shipped in the main bundle (jude.edition): J, T, P, N, B, E, Z,
     * S or ZS. It selects the settings file, the licence and the features of the edition.
     */
    public static String getEdition() {
        // The settings read the edition when they are made, and the API (ProjectAccessorImp)
        // makes them before it loads the bundles, so the bundles are loaded here if need be.
        initialize();
        return resources.getString("jude.edition");
    }

    /**
     * Tells whether the program runs on Mac OS, where it starts through the Mac runner named
     * in the main bundle.
     */
    public static boolean isMacOS() {
        // For example, "Mac OS X" lowercases to "mac os x" and matches.
        return System.getProperty("os.name").toLowerCase().startsWith("mac");
    }

    /**
     * Tells whether dialogs put Cancel before OK. That is the convention of the Mac look and
     * feel (Aqua); the other looks and feels put OK first.
     */
    public static boolean isCancelFirst() {
        // The look and feel is read on each call, so a change of look and feel applies to the next
        // dialog.
        return "Aqua".equals(UIManager.getLookAndFeel().getID());
    }
}
