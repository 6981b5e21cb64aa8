package unnamed;

/**
 * Work run on a worker thread of its own, so the event thread is not held up: a subclass puts
 * the work in construct() and calls start().
 */
public abstract class SwingWorkerTask {

    /**
     * Does the work; it runs on the worker thread.
     *
     * @return the value of the work
     */
    public abstract Object construct();

    /**
     * Starts a worker thread that runs construct().
     */
    public void start() {
        Thread thread = new Thread(new Runnable() {
            public void run() {
                // The value construct() returns is dropped.
                construct();
            }
        }, "SwingWorkerTask");
        // A daemon thread, so work still running does not keep the program from exiting.
        thread.setDaemon(true);
        thread.start();
    }
}
