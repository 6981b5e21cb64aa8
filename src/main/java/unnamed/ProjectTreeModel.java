package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The tree model of a tree built before it is shown, such as the inheritance view's
 * (TreeExpander.addChildren): each element is found at its place in its package, not where it
 * is shown as the supertype or subtype of another classifier, and the classifiers' nodes
 * (AssociationNode) tell this model when they show other types.
 */
public class ProjectTreeModel extends TreeExpander {

    /** What the classifiers' nodes show below them: AssociationNode.SUPERTYPES or SUBTYPES. */
    private int depth = AssociationNode.SUPERTYPES;

    /**
     * @param root the root node, with the nodes below it already built
     */
    public ProjectTreeModel(DefaultMutableTreeNode root) {
        super(root);
        // nodeMap is filled from the nodes already built, so look-ups work before the first
        // refresh.
        mapNodes();
    }

    /**
     * Builds the nodes below the root again from the root's namespace, after a change of the
     * model, each classifier showing its supertypes or its subtypes as chosen before.
     */
    public void refresh() {
        DefaultMutableTreeNode top = (DefaultMutableTreeNode) getRoot();
        // The order matters. The children are built anew, then the map is cleared and filled with
        // only the new nodes. setDepth gives the new AssociationNodes the earlier choice.
        // Listeners hear of the change last, so they read the finished structure.
        top.removeAllChildren();
        addChildren(top, (UNamespace) ((NodeUserData) top.getUserObject()).getElement());
        nodeMap.clear();
        mapNodes();
        setDepth(depth);
        nodeStructureChanged(top);
    }

    /*
     * Maps each element to its node at its own place in its package.
     */
    private void mapNodes() {
        Enumeration nodes = ((DefaultMutableTreeNode) getRoot()).breadthFirstEnumeration();
        while (nodes.hasMoreElements()) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
            // Nodes below a classifier's node are copies of supertypes or subtypes. Skipping them
            // keeps each element mapped to its own place, and they get no tree model.
            if (node.getParent() instanceof AssociationNode) {
                // A supertype or subtype shown below another classifier.
                continue;
            }
            if (node instanceof AssociationNode) {
                ((AssociationNode) node).setTreeModel(this);
            }
            Object data = node.getUserObject();
            if (!(data instanceof NodeUserData)) {
                continue;
            }
            UElement element = ((NodeUserData) data).getElement();
            // Breadth-first order with containsKey means the shallowest node of an element wins.
            if (element instanceof UModelElement && !nodeMap.containsKey(element)) {
                nodeMap.put(element, node);
            }
        }
    }

    /**
     * Shows every classifier at its own place in its package with its supertypes
     * (AssociationNode.SUPERTYPES) or its subtypes (AssociationNode.SUBTYPES) below it.
     *
     * @param depth SUPERTYPES or SUBTYPES
     */
    public void setDepth(int depth) {
        this.depth = depth;
        // Only mapped nodes get the depth, so copies below a classifier are never set directly.
        Object[] nodes = nodeMap.values().toArray();
        for (int i = 0; i < nodes.length; i++) {
            if (nodes[i] instanceof AssociationNode) {
                ((AssociationNode) nodes[i]).setDepth(depth);
            }
        }
    }
}
