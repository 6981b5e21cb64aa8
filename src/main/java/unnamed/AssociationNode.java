/*
 * Builds a Swing tree of generalization links starting from one classifier. The public constructor
 * starts with the supertypes, and addTypeNodes recurses along the relations, creating and filling
 * one child per related type, so the whole reachable hierarchy is built at once. isOnPath walks
 * the parent chain so that a cycle of generalizations ends. setDepth rebuilds the children for the
 * other direction, pushes the stored tree model down to the new nodes and notifies it, so nothing
 * reaches the view until setTreeModel has been called.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.List;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

/**
 * The node of a classifier in the inheritance view (InheritanceView): below it stand either the
 * classifier's supertypes (the parents of its generalizations) or its subtypes (the children of
 * its specializations), each again such a node showing its own supertypes or subtypes, down to
 * the classifiers that have none. A classifier already on the path from the node up is not
 * shown again below it. The node shows its supertypes until setDepth says otherwise.
 */
public class AssociationNode extends ElementTreeNode2 {

    /** The node shows the supertypes of its classifier. */
    public static final int SUPERTYPES = 0;

    /** The node shows the subtypes of its classifier. */
    public static final int SUBTYPES = 1;

    /** SUPERTYPES or SUBTYPES. */
    private int depth;

    /** The tree model the node is shown in, told when the node's children change; or null. */
    private DefaultTreeModel treeModel;

    /**
     * Makes the node of a classifier, with its supertypes below it.
     *
     * @param classifier the classifier
     */
    public AssociationNode(UClassifier classifier) {
        // The private constructor builds no children, so they are added here, once the user object
        // and the direction are set.
        this(classifier, SUPERTYPES);
        addTypeNodes();
    }

    /**
     * Makes a bare node; its children come later from addTypeNodes, called once the node has its
     * place under its parent.
     */
    private AssociationNode(UGeneralizableElement element, int depth) {
        super(new NodeUserData(element));
        setLabel(TreeExpander.getLabel(element));
        this.depth = depth;
    }

    /**
     * Shows the supertypes (SUPERTYPES) or the subtypes (SUBTYPES) of the classifier below the
     * node, in place of what it showed, and tells the tree model the node is shown in.
     *
     * @param depth SUPERTYPES or SUBTYPES
     */
    public void setDepth(int depth) {
        this.depth = depth;
        // Every old child goes, and the whole subtree is built anew for the new direction.
        removeAllChildren();
        addTypeNodes();
        if (treeModel != null) {
            // The rebuilt children have no tree model yet, so the stored one is passed down to
            // each before the model is told the structure changed.
            setTreeModel(treeModel);
            treeModel.nodeStructureChanged(this);
        }
    }

    /**
     * Returns SUPERTYPES or SUBTYPES, what the node shows below it.
     */
    public int getDepth() {
        return depth;
    }

    /**
     * Sets the tree model the node and the type nodes below it are shown in.
     */
    void setTreeModel(DefaultTreeModel treeModel) {
        this.treeModel = treeModel;
        // Recurses through the whole subtree; the cast holds because addTypeNodes adds only
        // AssociationNode children.
        for (int i = 0; i < getChildCount(); i++) {
            ((AssociationNode) getChildAt(i)).setTreeModel(treeModel);
        }
    }

    /*
     * Adds a node for each supertype or subtype that is not on the path up from this node.
     */
    private void addTypeNodes() {
        UGeneralizableElement element =
            (UGeneralizableElement) ((NodeUserData) getUserObject()).getElement();
        // For SUBTYPES the specializations are read and the subtype end of each is taken;
        // otherwise the generalizations are read and the supertype end is taken.
        List relations = depth == SUBTYPES
            ? element.getSpecializations() : element.getGeneralizations();
        for (int i = 0; i < relations.size(); i++) {
            UGeneralization relation = (UGeneralization) relations.get(i);
            UGeneralizableElement type =
                depth == SUBTYPES ? relation.getSubtype() : relation.getSupertype();
            // Skipped are relations with no element at the other end, types whose label is null,
            // and types already above. For example, with A under B and B under A, the child B of A
            // finds A on its path and stops.
            if (type == null || TreeExpander.getLabel(type) == null || isOnPath(type)) {
                continue;
            }
            AssociationNode child = new AssociationNode(type, depth);
            // The child's position comes from the inherited countThroughType, given the type and
            // the child's label.
            insert(child, countThroughType(type, child.getLabel()));
            // Called only after insert, so the child's parent chain already reaches this node and
            // isOnPath sees every classifier above.
            child.addTypeNodes();
        }
    }

    /*
     * Tells whether the element is this node's or one above it.
     */
    private boolean isOnPath(UModelElement element) {
        // Compares elements by identity and climbs until the parent is null; ancestors that are
        // not AssociationNode are passed over.
        for (TreeNode node = this; node != null; node = node.getParent()) {
            if (node instanceof AssociationNode
                    && ((NodeUserData) ((AssociationNode) node).getUserObject()).getElement()
                        == element) {
                return true;
            }
        }
        return false;
    }
}
