package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.model.EntityStoreEvent;
import JP.co.obnevio.caddies.jomt.jcontrol.SetAliasCommand;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

import unnamed.AliasNames;
import unnamed.BaseApplication;
import unnamed.ElementTreeNode2;
import unnamed.EntityStoreListener;
import unnamed.ErrorHandler;
import unnamed.ModelDocument;
import unnamed.NodeUserData;

/**
 * The model of the alias view: the project's model as the project tree shows it, each node a
 * row, and for each row the values of the columns. Column 0 is the tree; the value of another
 * column is read with the getter named for it: a public method without parameters of the row's
 * node (getLabel, the node's kind) or else a public static method of AliasNames given the row's
 * element (getAlias1, getAlias2). A column with a setter name is edited: the value typed is
 * set by SetAliasCommand, whose kind is the column (2 the first alias, 3 the second). The model
 * is rebuilt from the document on each change of its model, and shows only the elements whose
 * name holds the filter text (with the packages that lead to them).
 */
public class AliasTreeTableModel extends StructureTreeModel
        implements EntityStoreListener, PropertyChangeListener {

    private final String[] columnNames;

    private final String[] methodNames;

    private final String[] setterMethodNames;

    private final Class[] columnClasses;

    private ModelDocument document;

    /** The text the shown elements' names hold; empty shows all. */
    private String filter = "";

    /**
     * @param root the root node, whose user data holds the root model
     * @param columnNames the headers of the columns
     * @param methodNames the getters of the columns' values
     * @param setterMethodNames the setters of the columns, empty for a column not edited
     * @param columnClasses the classes of the columns' values; column 0 is the tree
     */
    public AliasTreeTableModel(DefaultMutableTreeNode root, String[] columnNames,
            String[] methodNames, String[] setterMethodNames, Class[] columnClasses) {
        super(root);
        this.columnNames = columnNames;
        this.methodNames = methodNames;
        this.setterMethodNames = setterMethodNames;
        this.columnClasses = columnClasses;
    }

    /**
     * @param document the document whose model the view shows
     */
    public void setProject(ModelDocument document) {
        this.document = document;
    }

    /**
     * Builds the nodes again from the document's model, keeping those the filter lets through,
     * and tells the listeners that the whole tree changed.
     */
    public void reload() {
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) getRoot();
        // The root's user object must be a NodeUserData, or this cast throws.
        Object rootElement = ((NodeUserData) root.getUserObject()).getElement();
        root.removeAllChildren();
        // The map is emptied along with the children so that no removed node is found again. The
        // root stays, so it is mapped back at once.
        nodeMap.clear();
        nodeMap.put(rootElement, root);
        if (document != null) {
            refreshModel(document);
            // Filtering runs after the whole tree is built, so it sees every node.
            removeFiltered(root);
        }
        // The listeners are told even with no document; the root is then left with no children.
        super.reload();
    }

    /**
     * Tells the listeners that the values of the rows changed (a name or an alias), the rows
     * staying as they are.
     */
    public void refresh() {
        nodeChanged((DefaultMutableTreeNode) getRoot());
    }

    /**
     * @param filter the text the names of the elements shown hold; empty or null shows all
     */
    public void setFilter(String filter) {
        // Spaces around the text are dropped, so " cub " filters as "cub". The tree changes only
        // at the next reload.
        this.filter = filter == null ? "" : filter.trim();
    }

    public String getFilter() {
        return filter;
    }

    /*
     * Removes the nodes below the root whose element's name does not hold the filter text and
     * below which no node's does.
     */
    private void removeFiltered(DefaultMutableTreeNode root) {
        if (filter.length() == 0) {
            return;
        }
        List nodes = new ArrayList();
        // Postorder puts children before their parent. A package whose children were all removed
        // is therefore a leaf by the time it is seen, and it goes too. The nodes are listed first
        // because changing the tree during the enumeration would upset it.
        Enumeration all = root.postorderEnumeration();
        while (all.hasMoreElements()) {
            nodes.add(all.nextElement());
        }
        // The filter is lowercased once, and so is each name, so the match ignores case: "cub"
        // finds "Cub".
        String text = filter.toLowerCase();
        for (int i = 0; i < nodes.size(); i++) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.get(i);
            // The element's name, not the alias its node shows under Show Names As.
            Object element = node.getUserObject() instanceof NodeUserData
                ? ((NodeUserData) node.getUserObject()).getElement() : null;
            String name = element instanceof UModelElement
                && ((UModelElement) element).getNameString() != null
                ? ((UModelElement) element).getNameString() : String.valueOf(node);
            // Only a leaf is removed, and never the root. With the filter "cub", a package P
            // holding class Cub keeps both, while a sibling class Den goes.
            if (node != root && node.getChildCount() == 0
                    && !name.toLowerCase().contains(text)) {
                node.removeFromParent();
            }
        }
    }

    /**
     * The model of the document changed: the rows are built again.
     */
    public void entityStoreChanged(EntityStoreEvent event) {
        reload();
    }

    /**
     * A value of the document the view names (its file name) changed: the rows are redrawn.
     */
    public void propertyChange(PropertyChangeEvent event) {
        // Any property of the document triggers a redraw; the event's property name is not
        // checked.
        refresh();
    }

    public int getColumnCount() {
        return columnNames.length;
    }

    public String getColumnName(int column) {
        return columnNames[column];
    }

    public Class getColumnClass(int column) {
        return columnClasses[column];
    }

    /**
     * @return for column 0 the node's user data (NodeUserData), for another column the value its
     *         getter reads, "" when the node has none
     */
    public Object getValueAt(Object node, int column) {
        Object data = ((DefaultMutableTreeNode) node).getUserObject();
        if (column == 0) {
            return data;
        }
        try {
            // A public no-argument method of the node's own class wins (getLabel). AliasNames is
            // asked only when there is none.
            Method getter = findMethod(node.getClass(), methodNames[column]);
            if (getter != null) {
                return getter.invoke(node);
            }
            Object target = getTarget(data);
            // The AliasNames method must be public static and take one Object. A row with neither
            // element nor presentation shows "".
            return target == null ? ""
                : AliasNames.class.getMethod(methodNames[column], Object.class)
                    .invoke(null, target);
        } catch (ReflectiveOperationException e) {
            ErrorHandler.logException(e);
            return "";
        }
    }

    /**
     * @return true for a column with a setter, on a row that shows an element or a presentation
     */
    public boolean isCellEditable(Object node, int column) {
        // Every setter name must be non-null, with "" marking a column that is not edited. A row
        // with neither element nor presentation cannot be edited.
        return setterMethodNames[column].length() > 0
            && getTarget(((DefaultMutableTreeNode) node).getUserObject()) != null;
    }

    /**
     * Sets the alias typed in the cell, with SetAliasCommand run as the program runs commands.
     */
    public void setValueAt(Object value, Object node, int column) {
        // Only an ElementTreeNode2 can be the command's target; other rows take no value.
        if (!isCellEditable(node, column) || !(node instanceof ElementTreeNode2)) {
            return;
        }
        SetAliasCommand command = new SetAliasCommand();
        command.setTarget((ElementTreeNode2) node);
        // The column number is passed as the kind, so the alias columns must stay at 2 and 3.
        command.setKind(column);
        // A cleared cell sets the empty alias.
        command.setAlias(value == null ? "" : value.toString());
        BaseApplication.getInstance().invokeCommand(command);
    }

    private static Method findMethod(Class type, String name) {
        try {
            // getMethod finds only public methods, inherited ones included, and here only those
            // without parameters.
            return type.getMethod(name);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    /*
     * The element of a row, or its presentation when it shows no model element.
     */
    private static Object getTarget(Object data) {
        if (!(data instanceof NodeUserData)) {
            return null;
        }
        NodeUserData user = (NodeUserData) data;
        // The element comes first when it is a model element. Otherwise the presentation is used,
        // which may itself be null.
        return user.getElement() instanceof UModelElement ? user.getElement()
            : user.getPresentation();
    }
}
