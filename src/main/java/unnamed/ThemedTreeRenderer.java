package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Draws a node of a tree in which elements are ticked (ElementTreeNode): a check box showing the
 * tick, then the node's label as a tree draws it. The row's background is the renderer's
 * non-selection background color, which the tree's owner sets to the theme's color.
 */
public class ThemedTreeRenderer extends DefaultTreeCellRenderer {

    private static final long serialVersionUID = 1L;

    /** The check box and the label, side by side. */
    private final JPanel row = new JPanel(new BorderLayout());

    private final JCheckBox checkBox = new JCheckBox();

    public ThemedTreeRenderer() {
        // Not opaque, so the row's background shows behind the box.
        checkBox.setOpaque(false);
        row.add(checkBox, BorderLayout.WEST);
        // The renderer itself is the label inside the row; the row, not the renderer, is what the
        // tree paints.
        row.add(this, BorderLayout.CENTER);
    }

    /**
     * Returns the row of the node: its check box ticked as the node is (unticked for a node that
     * cannot be ticked), and its label.
     */
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
                    boolean expanded, boolean leaf, int rowIndex, boolean hasFocus) {
        // Called first so the label's text, icon and colors are set for this node before the row
        // around it is returned.
        super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, rowIndex,
                        hasFocus);
        checkBox.setSelected(value instanceof ElementTreeNode
                        && ((ElementTreeNode) value).isChecked());
        // The box greys out along with a disabled tree.
        checkBox.setEnabled(tree.isEnabled());
        row.setBackground(getBackgroundNonSelectionColor());
        // The label does not invalidate the row when its text changes, so the row's size is
        // measured anew for each node, not kept from the node laid out last.
        row.invalidate();
        return row;
    }
}
