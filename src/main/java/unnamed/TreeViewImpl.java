package unnamed;

/**
 * A tree view of the elements of the current project; it provides the project's file like every
 * element view.
 */
public class TreeViewImpl extends ElementViewImpl {

    /**
     * Nothing to set up; everything comes from ElementViewImpl.
     */
    public TreeViewImpl() {
    }
}
