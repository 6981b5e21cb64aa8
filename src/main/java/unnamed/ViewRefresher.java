package unnamed;

/**
 * Brings the application's windows up to date with the model: a command that is about to change
 * the model asks it for the current view and has that view drawn again, so that what was edited
 * before (for example in a property view) shows before the change.
 */
public class ViewRefresher {

    private static ViewRefresher instance;

    private ViewRefresher() {
    }

    /**
     * Created on the first call and reused afterwards.
     */
    public static ViewRefresher getInstance() {
        if (instance == null) {
            instance = new ViewRefresher();
        }
        return instance;
    }

    /**
     * Returns the current view of the application, whose window (getView) is the one in front.
     */
    public ViewState getEditor() {
        return AppContext.viewManager.getCurrent();
    }
}
