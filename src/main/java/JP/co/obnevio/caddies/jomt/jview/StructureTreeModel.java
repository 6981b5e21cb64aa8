/*
 * Keeps a Swing tree of the project's UML structure in step with the model. refreshModel builds
 * nodes for the whole root model, and applyEditRecords replays a batch of edit records as
 * additions, deferred updates and removals. Every node is registered in nodeMap under its model
 * element, mind-map topic presentation or tagged value, and later lookups, moves and removals all
 * go through that map, so an entity needs a registered node before it can be updated or removed.
 * Parents come from an element's namespace, a diagram's owner, or a topic's parent topic or
 * diagram. Updates re-sort class features and sibling topics, and topic moves restore the
 * collapsed paths of the visible project tree.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.ICompositeStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISimpleStatePresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaboration;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUml;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.undo.StateEditable;

import unnamed.ResourceManager;
import unnamed.CoordinateTransform;
import unnamed.ElementTreeNode2;
import unnamed.NodeUserData;
import unnamed.ElementVisibilityChecker;
import unnamed.ModelDocument;
import unnamed.TreeExpander;
import unnamed.TreeViewHost;
import unnamed.ProjectManager;
import unnamed.ProjectTreeView;
import unnamed.EditRecord;
import unnamed.DiagramStateUtil;
import unnamed.AppContext;
import unnamed.AppLogger;

/**
 * Uses nodeMap, root and the insert, remove and reload operations inherited from TreeExpander;
 * child nodes are read through getChild, which the tree-table subclass overrides.
 */
public class StructureTreeModel extends TreeExpander {

    public StructureTreeModel(TreeNode root) {
        super(root);
    }

    /**
     * Two passes: the first adds the root model and everything below it, and the second runs
     * updateElementNode on every nested namespace once all nodes exist, so parents and feature
     * order are checked against the model.
     */
    public void refreshModel(ModelDocument document) {
        UModel model = ProjectManager.getRootModel(document);
        addElementAndChildren(model);
        addNamespaceNodes(model);
    }

    /**
     * Depth-first over owned elements, but only namespaces are updated here; an attribute or
     * operation changes place only through its classifier's update.
     */
    private void addNamespaceNodes(UNamespace ns) {
        Iterator iter = ns.getAllOwnedElements().iterator();
        while (iter.hasNext()) {
            UModelElement each = (UModelElement) iter.next();
            if (each instanceof UNamespace) {
                updateElementNode(each);
                addNamespaceNodes((UNamespace) each);
            }
        }
    }

    /**
     * Record kinds handled are 0 (added), 1 (changed) and 2 (removed). Changes are held back and
     * applied after every record in the batch has run, so a node can move under a parent added
     * later in the same batch. Example: for the batch [add A, change A, change B, remove B], A
     * gets its node, A's change is skipped because A was added, and B is dropped from the pending
     * set when it is removed, so no update runs at all.
     */
    public void applyEditRecords(EditRecord[] records) {
        HashSet addnodes = null;
        HashSet refreshedNodes = null;
        for (int i = 0; i < records.length; i++) {
            EditRecord record = records[i];
            StateEditable editable = record.getEntity();

            switch (record.getKind()) {
            case 0:

                if (editable instanceof UModelElement) {
                    UModelElement element = (UModelElement) editable;
                    addElementNode(element);
                    // What it owns and the diagrams of its behaviour (a business's class and flow
                    // chart when the business's removal is undone) come back before it, as an
                    // undo adds in reverse order, and found no node to go under then: they get
                    // theirs now.
                    addElementAndChildren(element);

                    // Created lazily; it holds this batch's added entities so later change records
                    // for them are skipped, since a new node is already in place.
                    if (addnodes == null) {
                        addnodes = new HashSet();
                    }
                    addnodes.add(element);
                }

                // A topic gets its own node and then nodes for all of its descendant topics.
                if (editable instanceof IMMTopicPresentation) {
                    IMMTopicPresentation topic = (IMMTopicPresentation) editable;
                    addTopicNode(topic);
                    addTopicChildren(topic);
                    if (addnodes == null) {
                        addnodes = new HashSet();
                    }
                    addnodes.add(topic);
                }

                // Only a tagged value whose value reads "create_description" gets a use-case
                // description node; any other added tagged value is ignored.
                if (editable instanceof UTaggedValue) {

                    UTaggedValue tag = (UTaggedValue) editable;
                    if (tag.getValue().toString().equals("create_description")) {
                        addDescriptionNode(tag);
                    }
                }

                break;

            case 1:
                // Only entities that isTreeElement accepts are queued, and anything added earlier
                // in this batch is left out.
                if (isTreeElement(editable)) {
                    if (addnodes == null
                            || !addnodes.contains(editable)) {
                        if (refreshedNodes == null) {
                            refreshedNodes = new HashSet();
                        }
                        refreshedNodes.add(editable);
                    }
                }
                break;

            case 2:

                // Each branch breaks after the first matching type, so an entity is removed once.
                // A removed element or topic is also taken out of the pending updates so the
                // deferred loop does not act on it.
                if (editable instanceof UModelElement) {
                    UModelElement element = (UModelElement) editable;
                    removeElementNode(element);
                    if (refreshedNodes != null
                            && refreshedNodes.contains(element)) {
                        refreshedNodes.remove(element);
                    }
                    break;
                }
                if (editable instanceof IMMTopicPresentation) {
                    IMMTopicPresentation topic = (IMMTopicPresentation) editable;
                    removePresentationNode(topic);
                    if (refreshedNodes != null
                            && refreshedNodes.contains(topic)) {
                        refreshedNodes.remove(topic);
                    }
                    break;
                }

                if (editable instanceof UTaggedValue) {
                    UTaggedValue tagValue = (UTaggedValue) editable;
                    removeTaggedValueNode(tagValue);
                    break;
                }
                break;

            default:
                AppLogger.reportImpossibleAction();
            }
        }

        // The set is a HashSet, so the deferred updates run in no fixed order among themselves.
        if (refreshedNodes != null) {
            Iterator it = refreshedNodes.iterator();
            while (it.hasNext()) {
                Object obj = it.next();
                if (obj instanceof UModelElement) {
                    updateElementNode((UModelElement) obj);
                } else if (obj instanceof IMMTopicPresentation) {
                    updateTopicNode((IMMTopicPresentation) obj);
                }
            }
        }
        // A final change event on the root follows every batch, even when no record touched the
        // tree.
        nodeChanged(root);
    }

    /*****************************************************/
    /********* Mind Mapトピックノードの生成、追加 **********/
    /*****************************************************/
    public void updateTopicNode(IMMTopicPresentation topic) {
        // Repositions a topic's node after its topic changed; a topic without a registered node is
        // left alone.
        ElementTreeNode2 treenode = getPresentationNode(topic);
        if (treenode == null) {
            return;
        }
        ElementTreeNode2 oldParent = (ElementTreeNode2) treenode.getParent();
        ElementTreeNode2 newParent = findParentNode(topic);

        // For a non-root topic already in the tree, the topic nodes under its old parent are
        // compared with the parent topic's children list. If order or membership differ, all those
        // topic nodes are detached and reinserted under the new parent in model order; non-topic
        // children stay where they are. Example: old nodes [a, b] with model children [b, a] puts
        // b at index 0 and a at 1.
        if (!topic.isRoot() && oldParent != null) {
            IMMTopicPresentation p = topic.getParent();

            // The rebuild is skipped when the topic itself appears among its parent topic's
            // ancestors.
            boolean checkParent = false;
            if (p != null) {
                checkParent = isDescendantOf(p, topic);
            }

            if (p != null && !checkParent) {

                ElementTreeNode2[] cs = new ElementTreeNode2[oldParent
                        .getChildCount()];
                for (int i = 0; i < oldParent.getChildCount(); i++) {
                    cs[i] = (ElementTreeNode2) (getChild(oldParent, i));
                }
                List oldList = new ArrayList();
                for (int i = 0; i < cs.length; i++) {

                    IUPresentation pre = ((NodeUserData) cs[i].getUserObject())
                            .getPresentation();

                    if (pre instanceof IMMTopicPresentation) {
                        oldList.add(pre);
                    }
                }

                List newList = p.getChildren();
                // The children are copied so the comparison is ArrayList.equals, element by
                // element, whatever list type getChildren returns.
                List copyNewList = new ArrayList();
                copyNewList.addAll(newList);
                if (!oldList.equals(copyNewList)) {
                    if (cs != null) {
                        for (int i = 0; i < cs.length; i++) {

                            if (((NodeUserData) cs[i].getUserObject()).getPresentation() instanceof IMMTopicPresentation) {
                                if (cs[i].getParent() != null) {
                                    removeNodeFromParent(cs[i]);
                                }
                            }
                        }
                    }
                    int index = 0;
                    // Children without a registered node are skipped, so index counts only the
                    // nodes actually inserted.
                    for (Iterator ite = newList.iterator(); ite.hasNext();) {
                        IMMTopicPresentation topicSub = (IMMTopicPresentation) ite
                                .next();
                        ElementTreeNode2 treenode9 = getPresentationNode(topicSub);
                        if (treenode9 != null) {
                            insertNodeInto(treenode9, newParent, index++);
                        }
                    }
                }
                nodeChanged(treenode);
                reload(treenode);
                if (newParent != null) {
                    reload(newParent);
                }
            }
        }

        // When the parent node changed, the node is moved to follow the existing topic children of
        // its new parent. Before inserting, the expansion state of the parent's path and of each
        // ancestor path is recorded; afterwards every path that was collapsed is collapsed again.
        if (oldParent != null && oldParent != newParent) {
            if (treenode.getParent() != null) {
                removeNodeFromParent(treenode);
            }
            // With no new parent the index falls back to 0; when the project tree view exists it
            // is replaced by the parent's topic count.
            int index = newParent != null ? newParent.getTopicCount() : 0;
            ElementTreeNode2 parentOfTopic = findParentNode(topic);
            if (parentOfTopic != null) {
                JTree tree = null;
                TreePath path = null;
                List<Boolean> list = new ArrayList<Boolean>();
                ProjectTreeView editor = AppContext.viewManager.getProjectTreeView();
                if (editor != null) {
                    tree = getEditorTree(editor);
                    index = parentOfTopic.getTopicCount();
                    path = new TreePath(parentOfTopic.getPath());
                    // list[0] holds the parent path and each later entry the next path up.
                    // Example: for the path [root, pkg, diagram] the list holds the states for
                    // diagram, pkg and root, and the restore loop walks those same paths in the
                    // same order.
                    list.add(new Boolean(tree.isExpanded(path)));
                    TreePath temp = path.getParentPath();
                    while (temp != null) {
                        list.add(new Boolean(tree.isExpanded(temp)));
                        temp = temp.getParentPath();
                    }
                }

                insertNodeInto(treenode, newParent, index);
                if (tree != null) {
                    TreePath temp2 = path;
                    for (int i = 0; i < list.size(); i++) {
                        boolean flag = list.get(i).booleanValue();
                        if (!flag) {
                            tree.collapsePath(temp2);
                        }
                        temp2 = temp2.getParentPath();
                    }
                }
            }
        } else if (oldParent == null && newParent != null) {
            insertNodeInto(treenode, newParent, newParent.getTopicCount());
            reload(treenode);
            reload(newParent);
        }
        nodeChanged(treenode);
    }

    /**
     * Walks the parent chain recursively using equals; it returns true when ancestor is met and
     * false once a topic with no parent is reached.
     */
    private boolean isDescendantOf(IMMTopicPresentation topic,
            IMMTopicPresentation ancestor) {
        IMMTopicPresentation parent = topic.getParent();
        if (parent == null) {
            return false;
        }

        if (parent.equals(ancestor)) {
            return true;
        }

        return isDescendantOf(parent, ancestor);
    }

    public JTree getEditorTree(ProjectTreeView editor) {
        return editor.getHost().getComponent();
    }

    /**
     * These are the entity types whose change records lead to node updates; changes to any other
     * entity are ignored.
     */
    public boolean isTreeElement(Object obj) {
        if (obj instanceof UClassifier || obj instanceof UPackage
                || obj instanceof UAttribute || obj instanceof UOperation
                || obj instanceof UDiagram || obj instanceof IMMTopicPresentation) {
            return true;
        }
        return false;
    }

    /**
     * 与えられたモデル要素以下のモデルツリーのノードをすべて追加する。
     */
    public void addElementAndChildren(UModelElement element) {

        // The current model gets no node of its own, but its owned elements and diagrams are still
        // added.
        if (element != ProjectManager.getCurrentModel()) {
            addElementNode(element);
        }
        
        // The element's node is added before recursing into its owned elements, so their parent
        // nodes can be found when they are inserted.
        if (element instanceof UNamespace) {
            List list = ((UNamespace) element).getAllOwnedElements();
            for (int i = 0; i < list.size(); i++) {
                Object obj = list.get(i);
                if (obj instanceof UModelElement) {
                    addElementAndChildren((UModelElement) obj);
                }
            }
        }

        // The element's collaboration and state machine diagrams are added after its contents;
        // addElementNode skips diagrams that already have a node.
        List allDiagrams = collectDiagrams(element);
        for (int i = 0, n = allDiagrams.size(); i < n; i++) {
            addElementNode((UDiagram) allDiagrams.get(i));
        }

        // A mind-map diagram's topics are added only after the diagram's own node exists, because
        // the root topic finds its parent through the diagram.
        if (element instanceof UDiagram
                && DiagramStateUtil.isMindMap((UDiagram) element)) {
            addMindMapNodes((UMindMapDiagram) element);
        }
    }

    /*****************************************************/
    /********* Mind Mapトピックノードの生成、追加 **********/
    /*****************************************************/
    /**
     * MindMapノードを追加する
     * 
     * @param mmd マインドマップ
     */
    public void addMindMapNodes(UMindMapDiagram mmd) {
        // The root topic goes first and its descendants follow depth-first, so each topic's parent
        // node is present before the topic is inserted.
        IMMTopicPresentation rootTopic = mmd.getRoot();
        addTopicNode(rootTopic);
        addTopicChildren(rootTopic);
    }

    public void addTopicChildren(IMMTopicPresentation topic) {
        List children = topic.getChildren();
        // A null or empty child list ends the recursion.
        if (children == null || children.size() == 0) {
            return;
        }
        for (int i = 0; i < children.size(); i++) {
            IMMTopicPresentation child = (IMMTopicPresentation) children.get(i);
            addTopicNode(child);
            addTopicChildren(child);
        }
    }

    public void addTopicNode(IMMTopicPresentation topic) {
        // When the edition string is "J", no topic nodes are added at all.
        if (ResourceManager.getEdition().equals("J")) {
            return;

        }
        // A topic that is already registered keeps its node, so repeated adds create no
        // duplicates.
        if (nodeMap.containsKey(topic)) {
            return;
        }
        ElementTreeNode2 node = createPresentationNode(topic);
        if (node == null) {
            return;
        }

        ElementTreeNode2 parentNode = findParentNode(topic);

        // Without a parent node the topic is neither inserted nor registered, so a later add can
        // still place it. The index is the parent's topic count only when the project tree view
        // exists; otherwise the node goes in at 0. Collapsed paths are restored as in
        // updateTopicNode.
        if (parentNode != null) {

            int childIndex = 0;
            JTree tree = null;
            TreePath editpath = null;
            List<Boolean> list = new ArrayList<Boolean>();
            ProjectTreeView editor = AppContext.viewManager.getProjectTreeView();
            if (editor != null) {
                tree = getEditorTree(editor);
                childIndex = parentNode.getTopicCount();
                editpath = new TreePath(parentNode.getPath());
                list.add(new Boolean(tree.isExpanded(editpath)));
                TreePath temp = editpath.getParentPath();
                while (temp != null) {
                    list.add(new Boolean(tree.isExpanded(temp)));
                    temp = temp.getParentPath();
                }
            }

            insertNodeInto(node, parentNode, childIndex);
            nodeMap.put(topic, node);

            if (tree != null) {
                TreePath temp2 = editpath;
                
                for (int i = 0; i < list.size(); i++) {
                    boolean flag = list.get(i).booleanValue();
                    if (!flag) {
                        tree.collapsePath(temp2);
                    }
                    temp2 = temp2.getParentPath();
                }
            }
        }
    }

    /**
     * A non-root topic is placed under its parent topic's node, and a root topic under its
     * diagram's node; null is returned when that node is not registered.
     */
    private ElementTreeNode2 findParentNode(IMMTopicPresentation topic) {
        IMMTopicPresentation parentPresentation = topic.getParent();
        ElementTreeNode2 parentNode = null;
        if (parentPresentation != null) {
            parentNode = getPresentationNode(parentPresentation);
        } else {
            UDiagram diagram = topic.getDiagram();
            parentNode = findElementNode(diagram);
        }
        return parentNode;
    }

    /**
     * タグ付き値からユースケース記述用のノードを生成する。
     */
    public ElementTreeNode2 createDescriptionNode(UTaggedValue tagValue) {
        NodeUserData userdata = new NodeUserData(tagValue);
        ElementTreeNode2 node = new ElementTreeNode2(userdata);
        node.setLabel("usecase description");
        return node;
    }

    /**
     * ツリー用ノードを生成する。
     * 
     * @return 生成したノード。ツリーに表示しない要素の場合はnull。
     */
    public ElementTreeNode2 createPresentationNode(IUPresentation presentation) {
        // A label is first chosen from the presentation type and then overwritten from the model
        // element type, so the model label wins. Example: a presentation whose model is a
        // classifier with stereotype "interface" ends with label "interface". Classifier-in-state
        // elements and attributes without an owner return null and get no node.
        NodeUserData userObject = new NodeUserData(presentation);
        ElementTreeNode2 node = new ElementTreeNode2(userObject);
        if (presentation instanceof IMMTopicPresentation) {
            node.setLabel("topic");
        } else if ((presentation instanceof ISimpleStatePresentation
                || presentation instanceof ICompositeStatePresentation || presentation instanceof INotePresentation)) {
            node.setLabel("other");
        }
        UModelElement element = presentation.getModel();
        // The branches are tested in this order, so an element matching several types takes the
        // label of the first match.
        if (element instanceof UPackage) {
            node.setLabel("package");
        } else if (element instanceof UModel) {
            node.setLabel("model");
        } else if (element instanceof UClassifier) {
            if (element instanceof UArtifact) {
                node.setLabel("artifact");
            } else if (element instanceof UComponent) {
                node.setLabel("component");
            } else if (element instanceof UNode) {
                node.setLabel("node");
            } else if (element instanceof USubsystem) {
                node.setLabel("subsystem");
            } else if (element instanceof UUseCase) {
                node.setLabel("usecase");
            } else if (element instanceof UClassifierInState) {
                return null;
            } else {
                node.setLabel("class");
                // Only the stereotype names "actor" and "interface" change the label; any other
                // stereotype leaves "class".
                UStereotype sterotype = element.getStereotype();
                if (sterotype != null) {
                    String name = sterotype.getNameString();
                    if (name.equals("actor")) {
                        node.setLabel("actor");
                    } else if (name.equals("interface")) {
                        node.setLabel("interface");
                    }
                }

            }
        } else if (element instanceof UAttribute) {
            if (((UAttribute) element).getOwner() == null) {
                return null;
            }
            node.setLabel("attribute");
        } else if (element instanceof UOperation) {
            node.setLabel("method");
        } else if (element instanceof UObject) {
            node.setLabel("object");
        }
        return node;
    }

    /**
     * プレゼンテーションに対応するツリーノードを取得する。
     */
    public ElementTreeNode2 getPresentationNode(IUPresentation presentation) {
        // Returns null for a presentation with no registered node.
        return (ElementTreeNode2) nodeMap.get(presentation);
    }

    /**
     * プレゼンテーションに対応するツリーノードを除去する。
     */
    public void removePresentationNode(IUPresentation presentation) {
        // The node is detached only if it is still attached, and the map entry is dropped either
        // way, so a later add builds a new node.
        ElementTreeNode2 node = getPresentationNode(presentation);
        if (node != null) {
            if (node.getParent() != null) {
                removeNodeFromParent(node);
            }
            nodeMap.remove(presentation);
        }
    }

    public void removeTaggedValueNode(UTaggedValue tagValue) {
        // The same pattern is applied to a tagged value's description node.
        ElementTreeNode2 node = (ElementTreeNode2) nodeMap.get(tagValue);
        if (node != null) {
            if (node.getParent() != null) {
                removeNodeFromParent(node);
            }
            nodeMap.remove(tagValue);
        }
    }

    /**
     * 与えられたモデル要素の図を収集する。 collaborationとstatemachineの図が対象。
     */
    public List collectDiagrams(UModelElement element) {
        // Collaboration diagrams come first, then state machine diagrams; an element with neither
        // yields an empty list.
        ArrayList diagrams = new ArrayList();
        collectCollaborationDiagrams(element, diagrams);
        collectBehaviorDiagrams(element, diagrams);
        return diagrams;
    }

    /**
     * stateマシンの図を取得して追加する。
     */
    private void collectBehaviorDiagrams(UModelElement element, List diagrams) {
        // Each behaviour entry is cast to UStateMachine, and machines without a diagram are
        // skipped.
        List sms = element.getBehavior();
        if (!sms.isEmpty()) {
            Iterator itr = sms.iterator();
            while (itr.hasNext()) {
                UStateMachine sm = (UStateMachine) itr.next();
                if (sm.getDiagram() != null) {
                    diagrams.add(sm.getDiagram());
                }
            }
        }
    }

    /**
     * collaboration図を取得して追加する。
     */
    private void collectCollaborationDiagrams(UModelElement element,
            List diagrams) {
        // Collaboration diagrams are collected only for classifiers and operations; for any other
        // element the list stays null and nothing is added.
        List list = null;
        if (element instanceof UClassifier) {
            UClassifier cls = (UClassifier) element;
            list = cls.getRepresentedClassifierInv();
        } else if (element instanceof UOperation) {
            UOperation op = (UOperation) element;
            list = op.getRepresentedOperationInv();
        }
        if (list != null) {
            Iterator itr = list.iterator();
            while (itr.hasNext()) {
                UCollaboration clb = (UCollaboration) itr.next();
                UDiagram diagram = clb.getDiagram();
                if(diagram != null) {
                    diagrams.add(clb.getDiagram());
                }
            }
        }
    }

    /**
     * Description用ノードの追加
     */
    private void addDescriptionNode(UTaggedValue tagValue) {
        // When the boolean application property read here is off, no description nodes are
        // created.
        if (!AppContext.properties
                .getBooleanWithDefault("jude.usecaseDescritpion.support")) {
            return;
        }
        ElementTreeNode2 node = createDescriptionNode(tagValue);
        // The parent is the node of the element that owns the tagged value. The description node
        // goes in at index 0 as its first child and is registered only once.
        ElementTreeNode2 parentNode = findElementNode(tagValue.getInvTaggedValue());
        
        if (!nodeMap.containsKey(tagValue)) {
            insertNodeInto(node, parentNode, 0);
            nodeMap.put(tagValue, node);
        }
    }

    /**
     * モデル要素に対応するノードを生成して、ツリーの適切な位置に追加する。
     */
    public void addElementNode(UModelElement element) {
        // Steps: build the node; skip it if no node was built, if the element is already mapped,
        // or if it is not visible; attach view info to diagrams; skip it when it has no label or
        // no parent node; insert it and register it. A use case then gets its description node.
        UModelElement modelelement = element;
        ElementTreeNode2 node = createElementNode(modelelement);
        // A statechart or activity diagram is owned by its package and reached again as the
        // diagram of the package's behaviour: it keeps the one node it has.
        if (node == null || nodeMap.containsKey(element)) {
            return;
        }

        if (!ElementVisibilityChecker.getInstance().isVisible(element)) {
            return;
        }

        // Each diagram node carries a DiagramViewInfo built with a new CoordinateTransform.
        if (element instanceof UDiagram) {
            UDiagram dgm = (UDiagram) element;
            DiagramViewInfo dviewInfo = new DiagramViewInfo(dgm,
                    new CoordinateTransform());
            NodeUserData usr = (NodeUserData) node.getUserObject();
            usr.setDiagramViewInfo(dviewInfo);
        }

        String type = node.getLabel();
        ElementTreeNode2 parentNode = getParentNode(modelelement);

        // A node skipped here is not registered, so a later add or update can still place it.
        if (type == null || parentNode == null) {
            return;
        }

        // The insert position comes from the parent's countThroughType for this element and label.
        insertNodeInto(node, parentNode,
                parentNode.countThroughType(modelelement, type));
        nodeMap.put(modelelement, node);

        // The description node is added only after the use case's node is registered, because
        // addDescriptionNode looks up that node as its parent.
        if (element instanceof UUseCase) {
            UUseCase useCase = (UUseCase) element;
            UTaggedValue tagValue = SimpleModelElement.getTaggedValue(useCase,
                    "create_description");
            if (tagValue != null) {
                addDescriptionNode(tagValue);
            }
        }
    }

    /**
     * 与えられたモデル要素に対応するノードを更新する。
     */
    private void updateElementNode(UModelElement element) {
        // An element without a node is not updated.
        ElementTreeNode2 treenode = findElementNode(element);
        if (treenode == null) {
            return;
        }

        ElementTreeNode2 oldParent = (ElementTreeNode2) treenode.getParent();
        ElementTreeNode2 parentNode = getParentNode(element);

        // For a classifier, the feature child nodes are compared with its structural features
        // followed by its behavioural features. On a mismatch all feature nodes are detached and
        // reinserted from index 0 in that order, ahead of the other children. Example: attributes
        // [x] and operations [f, g] with old nodes [f, x, g] gives x at 0, f at 1 and g at 2.
        // Features without a node are skipped.
        if (element instanceof UClassifier) {
            ElementTreeNode2[] cs = new ElementTreeNode2[treenode
                    .getChildCount()];
            for (int i = 0; i < treenode.getChildCount(); i++) {
                cs[i] = (ElementTreeNode2) (getChild(treenode, i));
            }
            List oldList = new ArrayList();
            List newList = new ArrayList();
            for (int i = 0; i < cs.length; i++) {
                Object obj = ((NodeUserData) cs[i].getUserObject()).getElement();
                if (obj instanceof UFeature) {
                    oldList.add(obj);
                }
            }

            List structures = ((UClassifier) element).getStructuralFeatures();
            List behaviors = ((UClassifier) element).getBehavioralFeatures();
            newList.addAll(structures);
            newList.addAll(behaviors);
            if (!oldList.equals(newList)) {
                for (int i = 0; i < cs.length; i++) {
                    if (((NodeUserData) cs[i].getUserObject()).getElement() instanceof UFeature) {
                        if (cs[i].getParent() != null) {
                            removeNodeFromParent(cs[i]);
                        }
                }
            }
                int nodeIndex = 0;
                ElementTreeNode2 structTreeNode = null;
                for (Iterator iter = structures.iterator(); iter.hasNext();) {
                    UModelElement elem = (UModelElement) iter.next();
                    structTreeNode = findElementNode(elem);
                    if (structTreeNode != null) {
                        insertNodeInto(structTreeNode, treenode, nodeIndex++);
                    }
                }
                for (Iterator iter = behaviors.iterator(); iter.hasNext();) {
                    UModelElement elem = (UModelElement) iter.next();
                    structTreeNode = findElementNode(elem);
                    if (structTreeNode != null) {
                        insertNodeInto(structTreeNode, treenode, nodeIndex++);
                    }
                }
            }
            nodeChanged(treenode);
            reload(treenode);
        }

        // Three cases follow: a changed parent moves the node, a detached node is inserted, and a
        // node that kept its parent is re-sorted only if its neighbours are out of order.
        if (oldParent != null && oldParent != parentNode) {
            if (treenode.getParent() != null) {
                removeNodeFromParent(treenode);
            }

            insertNodeInto(treenode, parentNode, parentNode.countThroughType(
                    element, treenode.getLabel()));
        } else if (oldParent == null && parentNode != null) {
            insertNodeInto(treenode, parentNode, parentNode.countThroughType(
                    element, treenode.getLabel()));
            reload(treenode);
            reload(parentNode);
        } else if (oldParent != null || parentNode != null) {
            String type = treenode.getLabel();
            boolean shouldReorder = shouldReorderElement(element, treenode,
                    parentNode, type);
            if (shouldReorder) {
                // The node is removed through the parent node itself rather than through
                // removeNodeFromParent; the reload of the parent afterwards refreshes the views.
                parentNode.remove(treenode);
                insertNodeInto(treenode, parentNode, parentNode
                        .countThroughType(element, type));
                reload(parentNode);
            }
    }
        nodeChanged(treenode);
    }

    /**
     * Attributes and operations are never re-sorted. Otherwise the result is true when the
     * previous sibling with the same label has a name sorting after this element's name, or the
     * next sibling with the same label sorts before it, compared without regard to case. Example:
     * a class named "Zed" whose next sibling class is "Beta" returns true. Only the two direct
     * neighbours are checked.
     */
    public boolean shouldReorderElement(UModelElement element,
            ElementTreeNode2 treenode, ElementTreeNode2 parentNode, String type) {
        if (element instanceof UAttribute || element instanceof UOperation) {
            return false;
        }
        int index = parentNode.getIndex(treenode);

        if (index > 0) {
            DefaultMutableTreeNode prevNode = (DefaultMutableTreeNode) parentNode
                    .getChildAt(index - 1);
            if (((ElementTreeNode2) prevNode).getLabel().equals(type)) {
                if (prevNode.toString().compareToIgnoreCase(
                        element.getNameString()) > 0) {
                    return true;
                }
            }
        }

        if (index < parentNode.getChildCount() - 1) {
            DefaultMutableTreeNode nextNode = (DefaultMutableTreeNode) parentNode
                    .getChildAt(index + 1);
            if (((ElementTreeNode2) nextNode).getLabel().equals(type)) {
                if (nextNode.toString().compareToIgnoreCase(
                        element.getNameString()) < 0) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 親のノードを取得する。
     */
    public ElementTreeNode2 getParentNode(UModelElement modelElement) {
        ElementTreeNode2 parentNode = null;
        // Of the elements without a namespace, only diagrams get a parent, taken from the
        // SimpleDiagram's parent; every other such element yields null.
        if (modelElement.getNamespace() == null) {
            // 1. SimpleUmlからDiagramのParentを取得する
            SimpleUml psuml = SimpleUmlUtil.getSimpleUml(modelElement);
            // DiagramのParentの取得
            if (modelElement instanceof UDiagram) {
                if (((SimpleDiagram) psuml).getParent() != null) {
                    parentNode = findElementNode(((SimpleDiagram) psuml)
                            .getParent());
                }
            }
        } else {
            parentNode = findElementNode(modelElement.getNamespace());
        }
        return parentNode;
    }

    /**
     * 削除されたモデル要素に対応するノードを除去する。
     */
    public void removeElementNode(UModelElement modelElement) {
        // The node is detached if attached and its nodeMap entry is dropped; the entries of nodes
        // below it are not touched here.
        ElementTreeNode2 treenode = findElementNode(modelElement);
        if (treenode != null) {
            if (treenode.getParent() != null) {
                removeNodeFromParent(treenode);
            }
            nodeMap.remove(modelElement);
        }
    }
}
