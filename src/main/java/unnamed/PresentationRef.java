package unnamed;

/**
 * A window that dialogs, status views and file views are placed over. The component factory
 * takes one of these as the owner of what it creates; the main window is the one in use.
 */
public interface PresentationRef {

    /**
     * Draws the window again, so that it shows the model as it is now.
     */
    void refresh();
}
