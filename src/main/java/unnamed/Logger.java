package unnamed;

/**
 * Logs the steps of long tasks, such as the corrections run when a project is opened, with the
 * time each step took. The lines go to the debug log (AppLogger.debug), so they show only in
 * debug mode.
 */
public class Logger {

    /** When the last step ended, in milliseconds. */
    private static long lastMark = System.currentTimeMillis();

    private Logger() {
    }

    /**
     * Logs that a step has ended, with the time since the step before ended.
     *
     * @param step the name of the step
     */
    public static synchronized void mark(String step) {
        long now = System.currentTimeMillis();
        AppLogger.debug(step + ": " + (now - lastMark) + " ms");
        lastMark = now;
    }
}
