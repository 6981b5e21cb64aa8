package unnamed;

/**
 * A view of the project placed in the project pane, showing the model as a tree.
 */
public abstract class ProjectTreeView {

    /** The host of this view's tree, set by the subclass that builds the tree. */
    protected TreeViewHost host;

    /**
     * Returns the host of this view's tree.
     */
    public TreeViewHost getHost() {
        return host;
    }
}
