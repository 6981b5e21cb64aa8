package unnamed;

import javax.swing.JTree;

/**
 * Hosts the tree of a project tree view.
 */
public class TreeViewHost {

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
}
