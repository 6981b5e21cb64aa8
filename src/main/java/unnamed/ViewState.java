package unnamed;

/**
 * The current view of the application: the window that is in front and that dialogs are placed
 * over. The view manager keeps one and sets the main window into it once the window is built.
 */
public class ViewState {

    private PresentationRef view;

    /**
     * Returns the current view, or null before the main window is built.
     */
    public PresentationRef getView() {
        return view;
    }

    public void setView(PresentationRef view) {
        // Null is accepted and makes getView answer null again, as it does before the main window
        // is built.
        this.view = view;
    }
}
