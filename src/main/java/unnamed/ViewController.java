package unnamed;

/**
 * A view the user can edit text in place in, such as the name of an element in a diagram or
 * in the project tree. A command that saves or closes the project first ends such an edit.
 */
public interface ViewController {

    /**
     * Ends the edit in progress, applying the text typed; without one nothing happens.
     */
    void stopEditing();
}
