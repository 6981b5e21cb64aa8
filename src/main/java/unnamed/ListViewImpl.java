package unnamed;

/**
 * A list view of the elements of the current project; it provides the project's file like every
 * element view.
 */
public class ListViewImpl extends ElementViewImpl {

    /**
     * Adds nothing to the implicit call of the ElementViewImpl constructor.
     */
    public ListViewImpl() {
    }
}
