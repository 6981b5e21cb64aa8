package unnamed;

/**
 * A property view of the elements of the current project; it provides the project's file like every
 * element view.
 */
public class PropertyViewImpl extends ElementViewImpl {

    /**
     * Adds nothing of its own; every behaviour of the view is that of ElementViewImpl.
     */
    public PropertyViewImpl() {
    }
}
