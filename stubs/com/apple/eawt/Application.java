/*
 * Stand-in for com.apple.eawt.Application of Apple's Java for Mac OS X, which no JDK 17 has.
 * Only the members the Mac start (MacJude) uses are here; on other systems nothing calls them.
 */
package com.apple.eawt;

/**
 * The application as the platform sees it. There is no platform here to send requests or to
 * show an application menu, so what is registered with it is not kept.
 */
public class Application {

    private static Application application = null;

    private Application() {
    }

    /**
     * @return the application, the same one on each call
     */
    public static synchronized Application getApplication() {
        if (application == null) {
            application = new Application();
        }
        return application;
    }

    /**
     * Registers a listener of the platform's requests. Does nothing: no platform sends any here.
     *
     * @param listener the listener
     */
    public void addApplicationListener(ApplicationListener listener) {
        // No platform here sends requests, so there is no one to hand the listener to.
    }

    /**
     * Enables or disables the Preferences item of the application menu. Does nothing: there is
     * no application menu here.
     *
     * @param enabled true to enable it
     */
    public void setEnabledPreferencesMenu(boolean enabled) {
        // No application menu here.
    }
}
