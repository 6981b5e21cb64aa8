package unnamed;

/**
 * Logs the steps of long tasks, such as the corrections run when a project is opened, with the
 * time each step took. The lines go to the debug log (AppLogger.debug), so they show only in
 * debug mode.
 */
public class Logger {

    /** When the last step ended, in milliseconds. */
    private static long lastMark = System.currentTimeMillis();

    /** When the task being logged began, for report(). */
    private static long taskStart = lastMark;

    /** When each task started with start() began, by name. */
    private static final java.util.Map starts = new java.util.HashMap();

    private Logger() {
    }

    /**
     * Starts a new log of a task: the steps logged from now on are timed from here.
     */
    public static synchronized void clear() {
        starts.clear();
        lastMark = System.currentTimeMillis();
        taskStart = lastMark;
    }

    /**
     * Logs that a part of a task begins; end(name) logs how long it took.
     *
     * @param name the name of the part
     */
    public static synchronized void start(String name) {
        // Starting the same name again before its end replaces the earlier begin time.
        starts.put(name, Long.valueOf(System.currentTimeMillis()));
        AppLogger.debug(name + " start");
    }

    /**
     * Logs that a part of a task started with start(name) has ended, with the time it took.
     *
     * @param name the name of the part
     */
    public static synchronized void end(String name) {
        // Removed, so each start is ended once; an end with no matching start logs no duration.
        Long begin = (Long) starts.remove(name);
        long now = System.currentTimeMillis();
        AppLogger.debug(name + " end" + (begin == null ? "" : ": " + (now - begin.longValue()) + " ms"));
    }

    /**
     * Logs the time the task has taken since clear().
     */
    public static synchronized void report() {
        // Timed from the last clear(), or from class load when clear() was never called.
        AppLogger.debug("total: " + (System.currentTimeMillis() - taskStart) + " ms");
    }

    /**
     * Logs that a step has ended, with the time since the step before ended.
     *
     * @param step the name of the step
     */
    public static synchronized void mark(String step) {
        long now = System.currentTimeMillis();
        AppLogger.debug(step + ": " + (now - lastMark) + " ms");
        // Each mark is timed from the mark before or from clear(); marks 100 and 250 ms after
        // clear log 100 ms, then 150 ms.
        lastMark = now;
    }
}
