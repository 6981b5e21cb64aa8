package unnamed;

/**
 * Logs the steps of a merge as they end, with the time each took, like the other long tasks
 * (Logger).
 */
public class MergeLog {

    private MergeLog() {
    }

    /**
     * Logs that a step of the merge has ended.
     *
     * @param step the name of the step
     */
    public static void record(String step) {
        // The prefix sets merge steps apart from other tasks in the same log.
        Logger.mark("[merge] " + step);
    }
}
