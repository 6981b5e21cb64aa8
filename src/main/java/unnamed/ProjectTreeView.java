package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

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
     * True while a command of the tree's popup commits the element it adds: the tree then selects
     * the node of the added element, so the new element is the one selected.
     */
    protected boolean updating = false;

    /**
     * @param document the document whose model the view shows
     */
    public ProjectTreeView(ModelDocument document) {
        this.document = document;
    }

    /**
     * Returns the settings of the model store the view shows, for a store made to work beside it.
     *
     * @return the settings of the document
     */
    public EntityStoreSettings getEntityStoreSettings() {
        return document.getEntityStoreSettings();
    }

    /**
     * Returns the host of this view's tree.
     */
    public TreeViewHost getHost() {
        return host;
    }

    /**
     * Sets the host of the tree the view shows, built by the subclass.
     */
    public void setRenderer(TreeViewHost host) {
        this.host = host;
    }

    /**
     * Gives the view's tree (set with setRenderer) the model it shows.
     */
    public void setTreeModel(TreeExpander model) {
        host.getComponent().setModel(model);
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

    /**
     * Returns the model element of the node selected in the tree (the first one when several
     * are), or null when nothing is selected or the node shows no model element.
     */
    public UModelElement getSelectedModel() {
        TreePath path = host.getComponent().getSelectionPath();
        if (path == null || !(path.getLastPathComponent() instanceof DefaultMutableTreeNode)) {
            return null;
        }
        Object data = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
        if (!(data instanceof NodeUserData)) {
            return null;
        }
        UElement element = ((NodeUserData) data).getElement();
        return element instanceof UModelElement ? (UModelElement) element : null;
    }

    /**
     * Returns the user objects (NodeUserData) of the nodes selected in the tree, empty when
     * nothing is selected.
     */
    public Object[] getSelectedObjects() {
        TreePath[] paths = host.getComponent().getSelectionPaths();
        int count = paths == null ? 0 : paths.length;
        Object[] selection = new Object[count];
        for (int i = 0; i < count; i++) {
            selection[i] = ((DefaultMutableTreeNode) paths[i].getLastPathComponent())
                .getUserObject();
        }
        return selection;
    }

    /**
     * Selects the node of the element in the tree and scrolls the tree to it; an element the
     * tree shows no node for leaves the selection as it is.
     *
     * @param element the element
     */
    public void select(UModelElement element) {
        JTree tree = host.getComponent();
        if (!(tree.getModel() instanceof TreeExpander)) {
            return;
        }
        ElementTreeNode2 node = ((TreeExpander) tree.getModel()).findElementNode(element);
        if (node == null) {
            return;
        }
        TreePath path = new TreePath(node.getPath());
        tree.setSelectionPath(path);
        tree.scrollPathToVisible(path);
    }

    /**
     * Brings the tree up to date before the element is changed from elsewhere (a label of a
     * diagram edited in place): an edit in place of the element's node in the tree is given up,
     * so that the tree does not write its old text over the change, and the tree is redrawn.
     *
     * @param element the element about to change
     */
    public void update(UModelElement element) {
        if (host == null) {
            return;
        }
        JTree tree = host.getComponent();
        TreePath path = tree.getEditingPath();
        if (path != null && path.getLastPathComponent() instanceof DefaultMutableTreeNode) {
            Object data = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
            if (data instanceof NodeUserData && ((NodeUserData) data).getElement() == element) {
                tree.cancelEditing();
            }
        }
        tree.repaint();
    }

    /**
     * Set to true by a command of the tree's popup just before it commits the element it adds,
     * and to false after: the node of an element the commit adds is then selected.
     *
     * @param updating whether the coming change adds an element from the tree
     */
    public void setUpdating(boolean updating) {
        this.updating = updating;
    }

    /**
     * Empties the view before the project's tree is built anew (after a merge): the view stops
     * following its document, and its tree shows nothing.
     */
    public void clear() {
        if (this instanceof EntityStoreListener) {
            document.removeDiagramElement((EntityStoreListener) this);
        }
        if (host != null) {
            host.getComponent().setModel(null);
        }
    }
}
