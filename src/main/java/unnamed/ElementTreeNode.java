package unnamed;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A node of a tree in which the user ticks model elements, such as the packages of the RTF
 * export dialog: its user object is a NodeUserData of the element, its type names the kind of
 * element ("package"), and it carries the tick and whether the tree shows it expanded.
 */
public class ElementTreeNode extends DefaultMutableTreeNode {

    private static final long serialVersionUID = 1L;

    /** The kind of element the node shows, such as "package". */
    private String nodeType = null;

    /** Whether the user ticked the node. */
    private boolean checked = false;

    /** Whether the tree shows the node's children when it is given the node. */
    private boolean expanded = false;

    /**
     * @param userObject the element or the NodeUserData the node shows
     */
    public ElementTreeNode(Object userObject) {
        super(userObject);
    }

    /**
     * @param nodeType the kind of element the node shows, such as "package"
     */
    public void setNodeType(String nodeType) {
        this.nodeType = nodeType;
    }

    /**
     * @return the kind of element the node shows, or null when it was not given
     */
    public String getNodeType() {
        return nodeType;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Ticks the node when it is not ticked and takes the tick away when it is. The nodes below it
     * keep theirs.
     */
    public void toggleChecked() {
        checked = !checked;
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * @param expanded whether the tree is to show the node's children when it is given the node
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
