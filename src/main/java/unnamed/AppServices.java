package unnamed;

/**
 * Services the program keeps running for its whole life. It keeps the user's settings: when the
 * program ends, however it ends, the settings in AppContext.properties (changed by the dialogs
 * and the start, such as the look and feel, the recent files and the hidden warnings) are
 * written back to the user's settings file.
 */
public class AppServices {

    public AppServices() {
        // The hook runs when the VM ends, including through System.exit; each new AppServices
        // registers one more hook.
        Runtime.getRuntime().addShutdownHook(new Thread("store settings") {
            public void run() {
                // Null when the program ends before the settings were loaded; nothing is written
                // then.
                if (AppContext.properties != null) {
                    AppContext.properties.store();
                }
            }
        });
    }
}
