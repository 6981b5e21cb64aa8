package unnamed;

/**
 * Shows the user what the program is busy with.
 */
public interface StatusView {

    /**
     * Shows the status text; null clears it and hides the view.
     */
    void setStatus(String text);
}
