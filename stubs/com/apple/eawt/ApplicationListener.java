/*
 * Stand-in for com.apple.eawt.ApplicationListener of Apple's Java for Mac OS X, which no JDK 17
 * has. Only the members the Mac start (MacJude) uses are here; on other systems nothing calls
 * them.
 */
package com.apple.eawt;

import java.util.EventListener;

/**
 * Receives the platform's requests to the application: the About, Preferences and Quit items of
 * the application menu, and the files opened from the Finder or the Dock.
 */
public interface ApplicationListener extends EventListener {

    void handleAbout(ApplicationEvent event);

    void handleOpenApplication(ApplicationEvent event);

    void handleOpenFile(ApplicationEvent event);

    void handlePreferences(ApplicationEvent event);

    void handlePrintFile(ApplicationEvent event);

    void handleQuit(ApplicationEvent event);

    void handleReOpenApplication(ApplicationEvent event);
}
