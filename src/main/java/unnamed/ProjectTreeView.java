package unnamed;

/**
 * A view of the project placed in the project pane, showing the model of a document as a tree.
 */
public abstract class ProjectTreeView {

    /** The document whose model the view shows. */
    protected ModelDocument document;

    /** The host of this view's tree, set by the subclass that builds the tree. */
    protected TreeViewHost host;

    /** The panel placed in the project pane, set by the subclass that builds it. */
    private CursorManager viewComponent;

    /**
     * @param document the document whose model the view shows
     */
    public ProjectTreeView(ModelDocument document) {
        this.document = document;
    }

    /**
     * Returns the host of this view's tree.
     */
    public TreeViewHost getHost() {
        return host;
    }

    /**
     * Sets the panel that is placed in the project pane.
     */
    public void setViewComponent(CursorManager viewComponent) {
        this.viewComponent = viewComponent;
    }

    /**
     * Returns the panel that is placed in the project pane.
     */
    public CursorManager getViewComponent() {
        return viewComponent;
    }
}
