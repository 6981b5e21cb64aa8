package unnamed;

/**
 * The application configuration that is fixed for an edition: the class names and switches in
 * the main bundle, such as the diagram view element manager (jude.diagram_view_element_manager)
 * and whether the project tree shows model information (jude.show_model_info).
 */
public class AppSettings {

    private static AppSettings instance = null;

    /**
     * True when the project tree shows each package's version and a mark on modified elements.
     */
    public boolean showModelInfo;

    private AppSettings() {
        // Only "true", in any case, reads as true; any other value is false, and a missing key
        // makes getString throw.
        showModelInfo = Boolean.valueOf(getString("jude.show_model_info")).booleanValue();
    }

    /**
     * Returns the configuration; ResourceManager must be initialized first.
     */
    public static synchronized AppSettings getInstance() {
        // The bundle is read once; later calls return the same values.
        if (instance == null) {
            instance = new AppSettings();
        }
        return instance;
    }

    /**
     * Returns a configuration value of the main bundle.
     *
     * @throws java.util.MissingResourceException when the key is not configured
     */
    public String getString(String key) {
        return ResourceManager.getInstance().getString(key);
    }
}
