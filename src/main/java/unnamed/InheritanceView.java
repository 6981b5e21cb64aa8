/*
 * Project-tree tab that shows the document's model as a tree under a root node labelled "package",
 * with a two-button toolbar above it. The constructor builds everything once: the tree is filled
 * from the model, and a ProjectTreeModel is created that the tree both displays and listens to. A
 * panel then holds the toolbar on top and the scrolling tree in the centre, and is wrapped in a
 * CursorManager that becomes the view component. The label, the tooltip, the button images and the
 * button tooltips all come from ResourceManager keys.
 */
package unnamed;

import java.awt.BorderLayout;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.tree.DefaultMutableTreeNode;

public class InheritanceView extends ProjectTreeView {
    private static final String REMOVE_SUPER_INHERITANCE =
        "SetInhiretanceSuperType";
    private static final String REMOVE_SUB_INHERITANCE =
        "SetInhiretanceSubType";

    public InheritanceView(ModelDocument doc) {
        super(doc);
        buildLayout(doc);
    }

    private void buildLayout(ModelDocument doc) {
        ElementTree tree = new ElementTree();
        TreeViewHost renderer = new TreeViewHost(tree);
        ElementTreeNode2 root = new ElementTreeNode2();
        root.setLabel("package");
        Object obj = ProjectManager.getRootModel(doc);
        root.setUserObject(new NodeUserData(obj));
        // The children are added before the model is created, so the model starts out holding the
        // complete tree.
        TreeExpander.addChildren((DefaultMutableTreeNode) root, doc.getModel());
        ProjectTreeModel model = new ProjectTreeModel(root);
        // The tree listens to the same model it displays, so model events reach it.
        model.addTreeModelListener(tree);
        tree.setModel(model);
        setRenderer(renderer);
        setTreeModel(model);
        JPanel p = new JPanel();
        p.setLayout(new BorderLayout());
        JToolBar tool = createToolBar();
        JScrollPane scroll = new JScrollPane(tree);
        p.add(BorderLayout.NORTH, tool);
        p.add(scroll);
        CursorManager cm = new CursorManager(p);
        setViewComponent(cm);
    }

    private JToolBar createToolBar() {
        JToolBar tb = new JToolBar();
        tb.setBorder(null);
        JToggleButton button2 = null;
        ImageIcon image2 =
            AssociationGeometry.getIcon(
                lookupText("projectview.button.super_inheritance.image"));
        // Each button uses the icon that AssociationGeometry returns for its resource key, and
        // falls back to a plain text label when there is none.
        if (image2 != null) {
            button2 = new JToggleButton(image2, true);
        } else {
            button2 = new JToggleButton("super", true);
        }
        JToggleButton button1 = null;

        ImageIcon image1 =
            AssociationGeometry.getIcon(
                lookupText("projectview.button.sub_inheritance.image"));
        if (image1 != null) {
            button1 = new JToggleButton(image1, true);
        } else {
            button1 = new JToggleButton("sub", true);
        }

        button2.setToolTipText(
            lookupText("projectview.button.super_inheritance.tooltip"));
        button1.setToolTipText(
            lookupText("projectview.button.sub_inheritance.tooltip"));

        // Each button sends an ActionItem carrying its own command-name constant.
        button2.addActionListener(new ActionItem(REMOVE_SUPER_INHERITANCE));
        button1.addActionListener(new ActionItem(REMOVE_SUB_INHERITANCE));

        // Both buttons are created selected, but ButtonGroup.add deselects a newly added button
        // when the group already has a selection. The super button, added first, therefore starts
        // selected, and from then on the two act as radio buttons.
        ButtonGroup group = new ButtonGroup();
        group.add(button2);
        group.add(button1);

        tb.add(button2);
        tb.add(button1);
        return tb;
    }

    public String getLabel() {
        return lookupText("projectview.view.inheritance.label");
    }

    public String getTooltip() {
        return lookupText("projectview.view.inheritance.tooltip");
    }

    private String lookupText(String key) {
        return (ResourceManager.getInstance().getString(key));
    }
}
