package JP.co.obnevio.caddies.jomt.server;

import javax.swing.SwingUtilities;

import unnamed.AppContext;
import unnamed.BaseCommand;

/**
 * Base of the commands that talk to a team server and may take long. While such a command waits
 * for its server it shows its progress as the wait cursor over the main window; a command calls
 * finish() once its server work is done, whether it went well or not.
 */
public abstract class ServerLongCommand extends BaseCommand {

    /**
     * Shows or takes away the progress of the command: the wait cursor over the main window.
     * Without a main window (a run without views) there is nothing to show it on. It may be
     * called from any thread; the cursor is changed on the event thread.
     *
     * @param visible true to show the progress, false to take it away
     */
    public void setProgressVisible(final boolean visible) {
        // The check runs on the calling thread at the time of the call; the change itself may run
        // later, on the event thread.
        if (AppContext.viewManager == null || AppContext.viewManager.getMainWindow() == null) {
            return;
        }
        Runnable change = new Runnable() {
            public void run() {
                if (visible) {
                    AppContext.viewManager.showWaitCursor();
                } else {
                    AppContext.viewManager.showDefaultCursor();
                }
            }
        };
        // Swing must be touched on the event thread. On it the cursor changes at once, and from
        // other threads the change is queued. Queued changes run in the order they were posted, so
        // a show followed by a hide still ends hidden.
        if (SwingUtilities.isEventDispatchThread()) {
            change.run();
        } else {
            SwingUtilities.invokeLater(change);
        }
    }

    /**
     * Ends the server work of the command: its progress is taken away.
     */
    protected void finish() {
        // A subclass that overrides finish() leaves the wait cursor on unless it calls this.
        setProgressVisible(false);
    }
}
