/*
 * Stand-in for com.apple.eawt.ApplicationEvent of Apple's Java for Mac OS X, which no JDK 17
 * has. Only the members the Mac start (MacJude) uses are here, and what the platform sets and
 * reads of them; on other systems nothing calls them.
 */
package com.apple.eawt;

import java.util.EventObject;

/**
 * A request of the platform to the application, with the file it names, if any. The listener
 * marks it handled when the application has done what the platform would otherwise do itself.
 */
public class ApplicationEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    /** The file to open or print; null for the other requests. */
    private final String filename;

    /** Whether the application has handled the request. */
    private boolean handled = false;

    /**
     * @param source the application asked
     */
    public ApplicationEvent(Object source) {
        this(source, null);
    }

    /**
     * @param source the application asked
     * @param filename the path of the file to open or print
     */
    public ApplicationEvent(Object source, String filename) {
        super(source);
        this.filename = filename;
    }

    /**
     * @return the path of the file to open or print, or null
     */
    public String getFilename() {
        return filename;
    }

    /**
     * @return true when the application has handled the request
     */
    public boolean isHandled() {
        return handled;
    }

    /**
     * @param handled true when the application has handled the request, so that the platform
     *     does not do its own; false lets the platform go on (for Quit: it ends the
     *     application only when it is handled)
     */
    public void setHandled(boolean handled) {
        this.handled = handled;
    }
}
