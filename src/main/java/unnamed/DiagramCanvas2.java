package unnamed;

/**
 * A view component a command brings up to date after it changed the model, such as the host of
 * the project tree.
 */
public interface DiagramCanvas2 {

    /**
     * Makes the component the one the user works in, or, with false, ends any editing going on
     * in it.
     *
     * @param active whether the user works in the component
     */
    void setActive(boolean active);

    /**
     * Draws the component again.
     */
    void refresh();
}
