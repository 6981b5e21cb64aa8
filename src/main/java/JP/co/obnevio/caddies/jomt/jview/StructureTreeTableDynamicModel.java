/*
 * Adds column metadata to the structure tree so it can back a tree table. Column names, tooltips,
 * editor entries and classes arrive as parallel arrays indexed by column, and child access goes
 * straight to the TreeNode methods.
 */
package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.tree.TreeNode;

public class StructureTreeTableDynamicModel extends StructureTreeModel {

    private String[] columnNames;
    private String[] columnTooltips;
    private String[] columnEditors;
    private Class[] columnClasses;

    public StructureTreeTableDynamicModel(TreeNode root, String[] names,
            String[] tooltips, String[] editors, Class[] classes) {
        super(root);
        columnNames = names;
        columnTooltips = tooltips;
        columnEditors = editors;
        columnClasses = classes;
    }

    public int getChildCount(Object node) {
        return ((TreeNode) node).getChildCount();
    }

    public Object getChild(Object parent, int index) {
        return ((TreeNode) parent).getChildAt(index);
    }

    public boolean isLeaf(Object node) {
        return ((TreeNode) node).isLeaf();
    }

    public int getColumnCount() {
        return columnNames.length;
    }

    public String getColumnName(int column) {
        // Returns null for a negative column, for one past the end of the classes array, or when
        // no classes were given.
        if (columnClasses == null || column < 0
                || column >= columnClasses.length) {
            return null;
        }
        return columnNames[column];
    }

    public Class getColumnClass(int column) {
        if (columnClasses == null || column < 0
                || column >= columnClasses.length) {
            return null;
        }
        return columnClasses[column];
    }

    public boolean isCellEditable(Object node, int column) {
        // A column is editable when it has a non-null editor entry; the node argument is not
        // consulted.
        if (columnEditors == null || columnEditors[column] == null) {
            return false;
        }
        return true;
    }

    public TreeNode[] getPathToRoot(TreeNode aNode) {
        return getPathToRoot(aNode, 0);
    }

    /**
     * depth counts the nodes from aNode up to the current frame. The array is sized once root or a
     * null parent is reached, and each frame fills its slot counted from the end. Example: for
     * root→A→B, B gets depth 1, A depth 2 and root depth 3, giving [root, A, B]. A null node at
     * depth 0 returns null.
     */
    public TreeNode[] getPathToRoot(TreeNode aNode, int depth) {
        TreeNode[] retNodes;
        if (aNode == null) {
            if (depth == 0) {
                return null;
            } else {
                retNodes = new TreeNode[depth];
            }
        } else {
            depth++;
            if (aNode == root) {
                retNodes = new TreeNode[depth];
            } else {
                retNodes = getPathToRoot(aNode.getParent(), depth);
            }
            retNodes[retNodes.length - depth] = aNode;
        }
        return retNodes;
    }

}
