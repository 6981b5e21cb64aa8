package unnamed;

import JP.co.obnevio.caddies.golf.model.EntityStoreEvent;
import JP.co.obnevio.caddies.jomt.jview.StructureTreeModel;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;

/**
 * The project tree: the model of a document as a tree under its root model, with the packages,
 * classifiers and diagrams each under the element that owns it, named as the elements are
 * named. It follows the changes of the document: each transaction, undo and redo of the
 * document is applied to the tree.
 */
public class StructureTreeView extends ProjectTreeView implements EntityStoreListener {

    /** The tree model the tree shows. */
    private StructureTreeModel treeModel;

    /**
     * Builds the tree of the document's model and starts following the document's changes.
     *
     * @param document the document
     */
    public StructureTreeView(ModelDocument document) {
        super(document);
        ElementTreeNode2 root =
            new ElementTreeNode2(new NodeUserData(ProjectManager.getRootModel(document)));
        root.setLabel("package");
        treeModel = new StructureTreeModel(root);
        treeModel.refreshModel(document);

        JTree tree = new JTree(treeModel);
        tree.setCellRenderer(new ModelTreeCellRenderer());
        tree.setShowsRootHandles(true);
        host = new TreeViewHost(tree);

        JPanel panel = new JPanel(new BorderLayout());
        panel.add(new JScrollPane(tree), BorderLayout.CENTER);
        setViewComponent(new CursorManager(panel));

        document.addDiagramElement(this);
    }

    /**
     * Applies the additions, changes and removals of a transaction (or of its undo or redo) to
     * the tree.
     */
    public void entityStoreChanged(EntityStoreEvent evt) {
        treeModel.applyEditRecords(evt.getEntityEditUnit());
    }
}
