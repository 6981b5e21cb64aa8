package unnamed;

/**
 * The application as seen by its main window's document: one shared instance, created at start
 * and handed to the project document.
 */
public class AppFacade {

    private static AppFacade instance;

    private AppFacade() {
    }

    /**
     * Created on the first call and reused afterwards.
     */
    public static AppFacade getInstance() {
        // This check runs unsynchronized, so the first call has to come from the one start thread.
        if (instance == null) {
            instance = new AppFacade();
        }
        return instance;
    }
}
