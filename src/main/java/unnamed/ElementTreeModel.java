package unnamed;

import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import java.util.List;

import javax.swing.tree.DefaultTreeModel;

/**
 * The tree model of a package choice, such as the RTF export dialog's: the root node stands for
 * the model, and below it each package (subsystems and models included) has an ElementTreeNode
 * of type "package", nested as the packages are, in the order they are owned.
 */
public class ElementTreeModel extends DefaultTreeModel {

    private static final long serialVersionUID = 1L;

    /**
     * @param root the node of the model
     */
    public ElementTreeModel(ElementTreeNode root) {
        super(root);
    }

    /**
     * Fills the tree with the packages of a model, below the root node, in place of what it held.
     * A new node is ticked when the node it is put under is ticked, as ticking a node ticks the
     * nodes below it. The listeners are told that the tree changed from the root down.
     *
     * @param model the model, whose packages are shown
     */
    public void loadModel(UModel model) {
        ElementTreeNode rootNode = (ElementTreeNode) getRoot();
        rootNode.removeAllChildren();
        addPackages(rootNode, model);
        nodeStructureChanged(rootNode);
    }

    /*
     * Adds a node for each package the package owns, and below it the nodes of its packages.
     */
    private static void addPackages(ElementTreeNode parent, UPackage aPackage) {
        List owned = aPackage.getAllOwnedElements();
        for (int i = 0; i < owned.size(); i++) {
            if (owned.get(i) instanceof UPackage) {
                UPackage child = (UPackage) owned.get(i);
                ElementTreeNode node = new ElementTreeNode(new NodeUserData(child));
                node.setNodeType("package");
                node.setChecked(parent.isChecked());
                parent.add(node);
                addPackages(node, child);
            }
        }
    }
}
