package unnamed;

import javax.swing.JTree;

/**
 * Hosts the tree of a project tree view; commands that changed the model through the tree bring
 * it up to date through this host.
 */
public class TreeViewHost implements DiagramCanvas2 {

    private JTree tree;

    public TreeViewHost(JTree tree) {
        this.tree = tree;
    }

    /**
     * Returns the tree hosted.
     */
    public JTree getComponent() {
        return tree;
    }

    /**
     * Gives the tree the focus, or, with false, ends the editing of a node's name.
     */
    public void setActive(boolean active) {
        if (active) {
            // requestFocusInWindow gives the focus only within a window that already has it; it
            // does not bring the window forward.
            tree.requestFocusInWindow();
        } else {
            // cancelEditing drops the typed name instead of committing it.
            tree.cancelEditing();
        }
    }

    /**
     * Draws the tree again.
     */
    public void refresh() {
        tree.repaint();
    }
}
