package unnamed;

import JP.co.obnevio.caddies.golf.model.EntityRoot;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UInterface;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;

import com.fenralia.judebiz.model.Business;
import com.fenralia.judebiz.model.Organization;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

/**
 * The base of the tree models that show a project's model: each shown model element (and each
 * shown presentation, such as a mind map topic) has one ElementTreeNode2, whose NodeUserData
 * holds the element and whose label names its kind ("package", "class", "class diagram", ...).
 * The label decides the node's place among its siblings (see ElementTreeNode2). Subclasses walk
 * the model and follow its changes.
 */
public abstract class TreeExpander extends DefaultTreeModel {

    /**
     * The node of each element, presentation or tagged value shown. The root node is mapped to
     * the element of its user data, so the elements directly in it find it as their parent.
     */
    protected Map nodeMap = new HashMap();

    /**
     * @param root the root node; when its user object is a NodeUserData with an element (the
     *            root model), that element is shown by the root
     */
    public TreeExpander(TreeNode root) {
        super(root);
        // A root of another node type, or one with no element, is not put in nodeMap.
        if (root instanceof DefaultMutableTreeNode) {
            Object data = ((DefaultMutableTreeNode) root).getUserObject();
            if (data instanceof NodeUserData && ((NodeUserData) data).getElement() != null) {
                nodeMap.put(((NodeUserData) data).getElement(), root);
            }
        }
    }

    /**
     * Makes the node of a model element, labelled with its kind. An element of a kind the tree
     * does not show gets a node without a label, which is not placed in the tree.
     *
     * @param element the element
     * @return the node, or null for a classifier in state and for an attribute without an owner,
     *         which are never shown
     */
    public ElementTreeNode2 createElementNode(UModelElement element) {
        // The collaboration an interaction diagram draws (with its classifier roles) is shown
        // by the diagram alone.
        if (element instanceof UClassifierInState || ModelQueries.isInteractionCollaboration(element)) {
            return null;
        }
        // Null tells the caller to insert nothing for this element.
        if (element instanceof UAttribute && ((UAttribute) element).getOwner() == null) {
            return null;
        }
        ElementTreeNode2 node = new ElementTreeNode2(new NodeUserData(element));
        // Set before the node is inserted, since the label decides its place among its siblings.
        node.setLabel(getLabel(element));
        return node;
    }

    /**
     * Returns the node of a model element.
     *
     * @param element the element
     * @return the node, or null when the element is not shown
     */
    public ElementTreeNode2 findElementNode(UModelElement element) {
        // The cast holds only while every value put in nodeMap is an ElementTreeNode2.
        return (ElementTreeNode2) nodeMap.get(element);
    }

    /**
     * Names the kind of an element as ElementTreeNode2 orders it. A diagram is named after its
     * diagram type in lower case ("Class Diagram" gives "class diagram", "MindMap" gives
     * "mindmap"). A classifier with the stereotype "actor" is an actor, and one with the
     * stereotype "interface" an interface.
     */
    static String getLabel(UModelElement element) {
        if (element instanceof UDiagram) {
            String type = ((UDiagram) element).getDiagramType();
            // A diagram with no type gets no label.
            return type == null ? null : type.toLowerCase();
        }
        // The first test that matches names the kind. Subsystems and models are packages too, so
        // they must be tested before UPackage.
        if (element instanceof USubsystem) {
            return "subsystem";
        }
        if (element instanceof UModel) {
            return "model";
        }
        if (element instanceof UPackage) {
            return "package";
        }
        // UML makes use cases, interfaces, artifacts, components and nodes classifiers, so these
        // tests must stay above the UClassifier test, which would name them "class".
        if (element instanceof UUseCase) {
            return "usecase";
        }
        if (element instanceof UInterface) {
            return "interface";
        }
        // Artifacts, components and nodes are named as StructureTreeModel names their
        // presentations' nodes.
        if (element instanceof UArtifact) {
            return "artifact";
        }
        if (element instanceof UComponent) {
            return "component";
        }
        if (element instanceof UNode) {
            return "node";
        }
        if (element instanceof UClassifier) {
            String stereotype = element.getStereotypeString();
            // Compared case-sensitively with the whole stereotype string; any other stereotype
            // gives "class".
            if ("actor".equals(stereotype)) {
                return "actor";
            }
            if ("interface".equals(stereotype)) {
                return "interface";
            }
            return "class";
        }
        if (element instanceof UAttribute) {
            return "attribute";
        }
        if (element instanceof UOperation) {
            return "method";
        }
        if (element instanceof UObject) {
            return "object";
        }
        // The business edition's organizations and businesses are selected in the tree to add
        // businesses, flow charts and risk control matrices to them.
        if (element instanceof Organization) {
            return "organization";
        }
        if (element instanceof Business) {
            return "business";
        }
        // For any other kind: createElementNode then makes an unlabelled node, and addChildren
        // skips the element.
        return null;
    }

    /**
     * Adds below the node the packages (models and subsystems included) and the classifiers the
     * namespace owns, nested as the packages are and ordered by kind as ElementTreeNode2 orders
     * them. A classifier gets an AssociationNode, which shows its supertypes below it; a
     * collaboration gets none.
     *
     * @param node the node of the namespace
     * @param namespace the namespace whose packages and classifiers are added
     */
    public static void addChildren(DefaultMutableTreeNode node, UNamespace namespace) {
        List owned = namespace.getAllOwnedElements();
        for (int i = 0; i < owned.size(); i++) {
            UModelElement element = (UModelElement) owned.get(i);
            String label = getLabel(element);
            ElementTreeNode2 child;
            // A package is always added, even when empty, together with everything below it,
            // however deep.
            if (element instanceof UPackage) {
                child = new ElementTreeNode2(new NodeUserData(element));
                child.setLabel(label);
                addChildren(child, (UPackage) element);
            } else if (element instanceof UClassifier && label != null
                    && !ModelQueries.isInteractionCollaboration(element)) {
                // An interaction diagram's collaboration is shown by the diagram alone, as in
                // the project tree; this view shows no diagrams.
                child = new AssociationNode((UClassifier) element);
            } else {
                continue;
            }
            // Under an ElementTreeNode2 the child goes where countThroughType puts its kind; under
            // any other node it is appended in the order getAllOwnedElements gives.
            node.insert(child, node instanceof ElementTreeNode2
                ? ((ElementTreeNode2) node).countThroughType(element, label)
                : node.getChildCount());
        }
    }

    /**
     * Marks the node and each node below it whose element is in the project document to be shown
     * expanded; a tree of model elements (ElementTree) expands the marked nodes when it is given
     * them. Nodes that are not ElementTreeNodes, and nodes of elements no longer in the
     * document, are left as they are.
     *
     * @param node the top node
     * @param root the entities of the project document
     */
    public static void expand(DefaultMutableTreeNode node, EntityRoot root) {
        // preorderEnumeration starts with node itself, so the top node can be marked too.
        Enumeration nodes = node.preorderEnumeration();
        while (nodes.hasMoreElements()) {
            Object each = nodes.nextElement();
            if (!(each instanceof ElementTreeNode)) {
                continue;
            }
            Object data = ((ElementTreeNode) each).getUserObject();
            if (data instanceof NodeUserData) {
                UElement element = ((NodeUserData) data).getElement();
                // Nodes are only ever set expanded here, never collapsed.
                if (element != null && root.contains(element)) {
                    ((ElementTreeNode) each).setExpanded(true);
                }
            }
        }
    }
}
