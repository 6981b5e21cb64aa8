package unnamed;

import JP.co.obnevio.caddies.golf.model.EntityStoreEvent;
import JP.co.obnevio.caddies.jomt.jcontrol.ModifyNameCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.OpenDiagramEditorCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.OpenUseCaseDescriptionCommand;
import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jview.StructureTreeModel;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.awt.BorderLayout;
import java.awt.datatransfer.Transferable;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.TreePath;

/**
 * The project tree: the model of a document as a tree under its root model, with the packages,
 * classifiers and diagrams each under the element that owns it, named as the elements are
 * named. It follows the changes of the document: each transaction, undo and redo of the
 * document is applied to the tree.
 * <p>
 * The tree is the view with the focus once the user works in it: what is selected in it becomes
 * the selection of the editing context (ViewManager.getDiagramEditor), which the commands of its
 * popup read. A right click on a model or a subsystem opens the popup
 * "projectview.popupmenu.package_popup" of Menus.properties, whose items add elements and
 * diagrams to it, open all its diagrams or its table editor (on another package,
 * "projectview.popupmenu.plain_package_popup", the same without Add Model); a right click on a
 * class opens
 * "projectview.popupmenu.class_popup", whose items add attributes, operations and a mind map
 * to it (or duplicate it), open its table editor, and, for a class on a diagram, open that
 * diagram with the class in the middle; on an attribute,
 * "projectview.popupmenu.attribute_popup" adds its getter and setter (or duplicates it); on a
 * use case with no description, "projectview.popupmenu.usecase_popup" adds its description (or
 * duplicates it); on a diagram (not a flow chart), "projectview.popupmenu.diagram_popup"
 * duplicates it, as
 * "projectview.popupmenu.element_popup" does an operation, a use case, a node, a component or
 * an artifact; on an organization,
 * "projectview.popupmenu.organization_popup" adds organizations and businesses to it; on a
 * business, "projectview.popupmenu.business_popup" adds its flow chart and its risk control
 * matrix. The popup of an element or a topic with hyperlinks ends with the submenu Open
 * Hyperlink, which opens them. A double click on a
 * diagram's node opens the diagram's editor, on a use case description's node the description.
 * The name of a model element's node (not the root's) is edited in place (NameEditor).
 */
public class StructureTreeView extends ProjectTreeView implements EntityStoreListener {

    /** The tree model the tree shows. */
    private StructureTreeModel treeModel;

    /** The popups of the nodes, by the kind of their element. */
    private final ContextMenuManager popups = new ContextMenuManager();

    /** The class popup's item that opens the diagram showing the class; null when none. */
    private JMenuItem showInDiagramItem;

    /** The submenu of the hyperlinks of the node the popup was last opened on; null when none. */
    private JMenu hyperlinkMenu;

    /** True while a transaction, undo or redo is applied to the tree. */
    private boolean applying = false;

    /**
     * Builds the tree of the document's model and starts following the document's changes.
     *
     * @param document the document
     */
    public StructureTreeView(ModelDocument document) {
        super(document);
        // The root node stands for the document's root model; refreshModel then fills the tree
        // from the document.
        ElementTreeNode2 root =
            new ElementTreeNode2(new NodeUserData(ProjectManager.getRootModel(document)));
        root.setLabel("package");
        treeModel = new StructureTreeModel(root);
        treeModel.refreshModel(document);

        JTree tree = new JTree(treeModel);
        ModelTreeCellRenderer renderer = new ModelTreeCellRenderer();
        tree.setCellRenderer(renderer);
        // The editor shares the renderer, so a node being edited keeps its icon; NameEditor
        // supplies the text field and the rename.
        tree.setCellEditor(new DefaultTreeCellEditor(tree, renderer, new NameEditor()));
        tree.setShowsRootHandles(true);
        // This is set before the listeners below, which reach the tree through host.
        host = new TreeViewHost(tree);
        tree.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e) {
                // A node moved while a change is applied is not the user's choice.
                if (!applying) {
                    makeCurrent();
                }
            }
        });
        tree.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                // Gaining the focus alone, with no change of selection, also makes the tree the
                // view with the focus.
                makeCurrent();
            }
        });
        // The selected elements can be dragged onto a diagram editor, which shows them there.
        tree.setDragEnabled(true);
        tree.setTransferHandler(new ElementExport());
        tree.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                // Which event counts as the popup trigger depends on the platform, so both pressed
                // and released are checked; showPopup ignores the other one.
                showPopup(e);
            }

            public void mouseReleased(MouseEvent e) {
                showPopup(e);
            }

            public void mouseClicked(MouseEvent e) {
                openDiagram(e);
            }
        });

        JPanel panel = new JPanel(new BorderLayout());
        panel.add(new JScrollPane(tree), BorderLayout.CENTER);
        setViewComponent(new CursorManager(panel));

        // Registered last, once treeModel and host exist, since entityStoreChanged uses both.
        document.addDiagramElement(this);
    }

    /**
     * Applies the additions, changes and removals of a transaction (or of its undo or redo) to
     * the tree.
     */
    public void entityStoreChanged(EntityStoreEvent evt) {
        EditRecord[] records = evt.getEntityEditUnit();
        // While applying is set, the selection listener does not make the tree current. The
        // finally clears it even when applying the records fails.
        applying = true;
        try {
            treeModel.applyEditRecords(records);
        } finally {
            applying = false;
        }
        // The tree follows every change; an added element is also selected only while updating is
        // set.
        if (!updating) {
            return;
        }
        // A command of the popup adds the element: its node becomes the selected one.
        for (int i = 0; i < records.length; i++) {
            // Only the first added model element that has a node is selected; records of other
            // kinds and elements without a node are passed over.
            if (records[i].getKind() == EditRecord.ADDED
                    && records[i].getEntity() instanceof UModelElement) {
                ElementTreeNode2 node =
                    treeModel.findElementNode((UModelElement) records[i].getEntity());
                if (node != null) {
                    TreePath path = new TreePath(node.getPath());
                    // This runs after applying is cleared, so the selection listener makes the
                    // tree current with the new element.
                    host.getComponent().setSelectionPath(path);
                    host.getComponent().scrollPathToVisible(path);
                    return;
                }
            }
        }
    }

    /**
     * Exports the model elements of the selected nodes when a drag starts from the tree. The
     * tree is then the view with the focus, so the diagram editor the elements are dropped on
     * finds them as the selection of the editing context.
     */
    private class ElementExport extends TransferHandler {

        public int getSourceActions(JComponent c) {
            // Copy only: a drag never removes anything from the tree.
            return COPY;
        }

        protected Transferable createTransferable(JComponent c) {
            // This comes first, so the selection of the editing context is the tree's when the
            // drop reads it.
            makeCurrent();
            List elements = new ArrayList();
            Object[] selection = getSelectedObjects();
            for (int i = 0; i < selection.length; i++) {
                if (selection[i] instanceof NodeUserData
                        && ((NodeUserData) selection[i]).getElement() instanceof UModelElement) {
                    elements.add(((NodeUserData) selection[i]).getElement());
                }
            }
            // With no model element selected there is nothing to export, and a null transferable
            // starts no drag.
            return elements.isEmpty() ? null : new ModelElementTransferable(elements);
        }
    }

    /**
     * Edits the name of a node in place (F2, or a click on the selected node). Enter ends the
     * edit: the element of the node edited is renamed from the text typed as a label of a
     * diagram is (ModifyNameCommand, one undo step); the node then shows the element's name.
     */
    private class NameEditor extends DefaultCellEditor {

        NameEditor() {
            super(new JTextField());
        }

        public boolean stopCellEditing() {
            // Read while the tree still edits the node.
            Object element = ProjectActions.getInstance().getSelectedTreeValue();
            Object name = ProjectActions.getInstance().getTreeEditorValue();
            boolean stopped = super.stopCellEditing();
            // A rename is issued only when the edit really ended and the node's value is a model
            // element.
            if (stopped && element instanceof UModelElement) {
                ModifyNameCommand command = new ModifyNameCommand();
                command.setModelElement((UModelElement) element);
                command.setName2((String) name);
                BaseApplication.getInstance().invokeCommand(command);
            }
            return stopped;
        }
    }

    /**
     * The tree becomes the view with the focus, and the data of its selected nodes the
     * selection of the editing context. The name of a selected model element's node can then be
     * edited in place, the root's not.
     */
    private void makeCurrent() {
        Object[] selection = getSelectedObjects();
        AppContext.viewManager.getDiagramEditor().setActiveView(this, null);
        AppContext.viewManager.getSelectionSource().setSelectedObjects(selection);
        UModelElement selected = getSelectedModel();
        // The root model's name is never edited in place, and with no model element selected
        // nothing is.
        ProjectActions.getInstance().setTreeEditable(
            selected != null && selected != ProjectManager.getRootModel(document));
    }

    /**
     * On a double click with the left button on a diagram's node, opens the diagram in the
     * diagram area, as the program runs its commands; a diagram that has an editor already gets
     * that editor brought to the front (OpenDiagramEditorCommand decides). A use case
     * description's node (its tagged value) opens the description so
     * (OpenUseCaseDescriptionCommand).
     */
    private void openDiagram(MouseEvent e) {
        // Only a double click with the left button opens anything.
        if (e.getClickCount() != 2 || !SwingUtilities.isLeftMouseButton(e)) {
            return;
        }
        TreePath path = host.getComponent().getPathForLocation(e.getX(), e.getY());
        if (path == null) {
            return;
        }
        Object data = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
        Object element = data instanceof NodeUserData ? ((NodeUserData) data).getElement() : null;
        // Checked first: a description's node holds a tagged value, and the use case opened is
        // that tagged value's owner.
        if (element instanceof UTaggedValue) {
            OpenUseCaseDescriptionCommand command = new OpenUseCaseDescriptionCommand();
            command.setTarget((UUseCase) ((UTaggedValue) element).getInvTaggedValue());
            BaseApplication.getInstance().invokeCommand(command);
            return;
        }
        if (!(element instanceof UDiagram)) {
            return;
        }
        OpenDiagramEditorCommand command = new OpenDiagramEditorCommand();
        command.setTarget(element);
        BaseApplication.getInstance().invokeCommand(command);
    }

    /**
     * Puts first in a class's popup the item that opens the diagram showing the class and
     * centres its first presentation there ("OpenModelFromPrj%&lt;id&gt;"), when the class is on
     * a diagram.
     */
    private void addShowInDiagram(JPopupMenu popup, UClass selected) {
        // The item of the previous opening is taken out first, so the popup holds at most one, and
        // none for a class that is on no diagram.
        if (showInDiagramItem != null) {
            popup.remove(showInDiagramItem);
            showInDiagramItem = null;
        }
        List presentations = selected.getPresentations();
        if (presentations.isEmpty()) {
            return;
        }
        showInDiagramItem = MenuItemFactory.createMenuItem(ResourceManager.getInstance()
            .getString("projectview.popupmenu.class_popup.open_diagram.label"),
            "OpenModelFromPrj%" + ((IUPresentation) presentations.get(0)).getId(), null);
        popup.insert(showInDiagramItem, 0);
    }

    /**
     * Puts last in the popup the submenu Open Hyperlink of the hyperlinks of the node's element,
     * or of its topic, as OpenHyperlinkFromPrjCommand reads them: an item a hyperlink, which
     * opens it ("OpenHyperlinkFromPrj%&lt;index&gt;"); none when there are no hyperlinks.
     */
    private void addHyperlinks(JPopupMenu popup) {
        // The submenu of the previous opening is removed from whatever holds it, which need not be
        // this popup.
        if (hyperlinkMenu != null && hyperlinkMenu.getParent() != null) {
            hyperlinkMenu.getParent().remove(hyperlinkMenu);
        }
        hyperlinkMenu = null;
        Object[] selected = getSelectedObjects();
        IExObservable owner = getSelectedModel();
        // A topic's node has no model element, so its presentation's hyperlinks are shown instead.
        if (owner == null && selected.length > 0
                && ((NodeUserData) selected[0]).getPresentation() instanceof IMMTopicPresentation) {
            owner = ((NodeUserData) selected[0]).getPresentation();
        }
        List links = owner == null ? new ArrayList() : ReferenceFinder.getHyperlinks(owner);
        if (links.isEmpty()) {
            return;
        }
        hyperlinkMenu = new JMenu(ResourceManager.getInstance()
            .getString("projectview.popupmenu.open_hyperlink.label"));
        for (int i = 0; i < links.size(); i++) {
            hyperlinkMenu.add(MenuItemFactory.createMenuItem(
                ((Hyperlink) links.get(i)).getHyperlinkName(), "OpenHyperlinkFromPrj%" + i, null));
        }
        popup.add(hyperlinkMenu);
    }

    /**
     * On the popup trigger (a right click), selects the node under the mouse and opens there the
     * popup of its element's kind (ContextMenuManager), when the kind has one.
     */
    private void showPopup(MouseEvent e) {
        if (!e.isPopupTrigger()) {
            return;
        }
        JTree tree = host.getComponent();
        TreePath path = tree.getPathForLocation(e.getX(), e.getY());
        if (path == null) {
            return;
        }
        // The node under the mouse becomes the selection even when another node was selected, so
        // the popup is for this node.
        tree.setSelectionPath(path);
        // The node may be selected already, while another element (one the property view was
        // made to show) is the selection: the popup's items act on this node's element.
        makeCurrent();
        JPopupMenu popup = popups.getMenu(getSelectedModel());
        if (getSelectedModel() instanceof UClass) {
            addShowInDiagram(popup, (UClass) getSelectedModel());
        }
        addHyperlinks(popup);
        // A kind with no popup items and no hyperlinks shows nothing.
        if (popup.getComponentCount() > 0) {
            popup.show(tree, e.getX(), e.getY());
        }
    }
}
