package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Enumeration;

import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * A tree of model elements. The nodes marked expanded (ElementTreeNode.isExpanded) are shown
 * expanded when the tree is given its model and when the model it listens to changes. A selected
 * row is marked by the label of its node, as in any tree, or across the whole width of the tree
 * (setSelectionStyle).
 */
public class ElementTree extends JTree implements TreeModelListener {

    private static final long serialVersionUID = 1L;

    /** The selected row is marked by the label of its node. */
    public static final int SELECTION_LABEL = 1;

    /** The selected row is marked across the whole width of the tree. */
    public static final int SELECTION_ROW = 2;

    private int selectionStyle = SELECTION_LABEL;

    /**
     * Makes a tree without a model; setModel gives it one.
     */
    public ElementTree() {
        super((TreeModel) null);
    }

    /**
     * @param selectionStyle SELECTION_LABEL or SELECTION_ROW
     */
    public void setSelectionStyle(int selectionStyle) {
        this.selectionStyle = selectionStyle;
        repaint();
    }

    /**
     * Takes the model and expands the nodes of it that are marked expanded.
     */
    public void setModel(TreeModel model) {
        super.setModel(model);
        expandMarkedNodes();
    }

    /**
     * A change of the nodes' texts leaves the expansion as it is.
     */
    public void treeNodesChanged(TreeModelEvent e) {
        // Nothing to expand: no node was added.
    }

    public void treeNodesInserted(TreeModelEvent e) {
        if (e.getSource() == getModel()) {
            expandMarkedNodes();
        }
    }

    /**
     * Removed nodes take their expansion with them.
     */
    public void treeNodesRemoved(TreeModelEvent e) {
        // Nothing to expand: no node was added.
    }

    public void treeStructureChanged(TreeModelEvent e) {
        if (e.getSource() == getModel()) {
            expandMarkedNodes();
        }
    }

    /*
     * Expands the path of every node marked expanded.
     */
    private void expandMarkedNodes() {
        TreeModel model = getModel();
        if (model == null || !(model.getRoot() instanceof DefaultMutableTreeNode)) {
            return;
        }
        Enumeration nodes = ((DefaultMutableTreeNode) model.getRoot()).preorderEnumeration();
        while (nodes.hasMoreElements()) {
            Object node = nodes.nextElement();
            if (node instanceof ElementTreeNode && ((ElementTreeNode) node).isExpanded()) {
                expandPath(new TreePath(((ElementTreeNode) node).getPath()));
            }
        }
    }

    /**
     * With SELECTION_ROW the rows selected are filled across the tree's width before the nodes
     * are drawn on them.
     */
    protected void paintComponent(Graphics g) {
        if (selectionStyle != SELECTION_ROW || ui == null) {
            super.paintComponent(g);
            return;
        }
        Graphics scratch = g.create();
        try {
            if (isOpaque()) {
                scratch.setColor(getBackground());
                scratch.fillRect(0, 0, getWidth(), getHeight());
            }
            Color selection = UIManager.getColor("Tree.selectionBackground");
            int[] rows = getSelectionRows();
            if (selection != null && rows != null) {
                scratch.setColor(selection);
                for (int i = 0; i < rows.length; i++) {
                    Rectangle bounds = getRowBounds(rows[i]);
                    if (bounds != null) {
                        scratch.fillRect(0, bounds.y, getWidth(), bounds.height);
                    }
                }
            }
            ui.paint(scratch, this);
        } finally {
            scratch.dispose();
        }
    }
}
