package unnamed;

import JP.co.obnevio.caddies.golf.model.EntityStoreEvent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import java.util.ArrayList;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.JInternalFrame;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * The table editor of a model element, opened in a window of its own in the diagram area: a
 * table with a row for each element the model element owns (the element itself when it owns
 * none). What the table shows is read from the editor's resource bundle:
 * <ul>
 * <li>title: the text before the element's name in the window's title;</li>
 * <li>columns: the columns, a list of "name" (the element's name), "type" (its kind, as the
 * project tree names it), "alias1" and "alias2" (its aliases);</li>
 * <li>column.&lt;column&gt;.label: the header of a column, the column itself when missing.</li>
 * </ul>
 */
public class ModelTableEditor extends TableEditorWindow implements EntityStoreListener {

    private final UModelElement element;

    private final DesktopContainer container;

    private final ResourceBundle bundle;

    /** The rows of the table, told of every change of the document while the editor is open. */
    private ElementTableModel tableModel;

    /** The editor's window. */
    private JInternalFrame frame;

    /** The document of the project the editor was opened in, whose changes the table follows. */
    private ModelDocument document;

    /**
     * @param element the model element the editor shows
     * @param container the diagram area the editor's window is opened in
     * @param bundle the texts and columns of the table
     */
    public ModelTableEditor(UModelElement element, DesktopContainer container,
            ResourceBundle bundle) {
        this.element = element;
        this.container = container;
        this.bundle = bundle;
    }

    /**
     * Returns the model element the editor shows.
     */
    public UModelElement getModelElement() {
        return element;
    }

    /**
     * Builds the editor's window with its table in the diagram area, filling it.
     */
    public void initialize() {
        tableModel = new ElementTableModel();
        // When the bundle has no "title", the title starts with a space before the name.
        frame = openFrame(container, getText("title", "") + " " + element.getNameString(),
            new JTable(tableModel));
        // The document is taken from the project open now, and closed() unregisters from this same
        // document.
        document = AppContext.projectManager.getProject().doc;
        // Registering makes the document call entityStoreChanged, which uses frame and tableModel,
        // so both must be set before this.
        document.addDiagramElement(this);
    }

    /**
     * The model may have changed: the window's title takes the element's name and the table its
     * rows anew.
     */
    public void entityStoreChanged(EntityStoreEvent evt) {
        frame.setTitle(getText("title", "") + " " + element.getNameString());
        // The row count and the cells are read anew; the columns stay as they were when the table
        // model was made.
        tableModel.fireTableDataChanged();
    }

    /**
     * The window is closed: the editor stops following the document and leaves the open
     * editors.
     */
    protected void closed() {
        // Without this the document would keep calling entityStoreChanged on an editor whose
        // window is closed.
        document.removeDiagramElement(this);
        super.closed();
    }

    /**
     * A missing key yields the given default rather than an exception.
     */
    private String getText(String key, String missing) {
        try {
            return bundle.getString(key);
        } catch (MissingResourceException e) {
            return missing;
        }
    }

    /*
     * The rows of the table: the elements the model element owns, or the element itself.
     */
    private List getRows() {
        List rows = new ArrayList();
        if (element instanceof UNamespace) {
            List owned = ((UNamespace) element).getAllOwnedElements();
            for (int i = 0; i < owned.size(); i++) {
                // the collaboration behind an interaction diagram is shown by the diagram alone
                if (!ModelQueries.isInteractionCollaboration(owned.get(i))) {
                    rows.add(owned.get(i));
                }
            }
        }
        // A namespace that owns nothing, or only collaborations, also falls back to a single row
        // for the element itself.
        if (rows.isEmpty()) {
            rows.add(element);
        }
        return rows;
    }

    /**
     * The table model: the rows are read from the model each time the table asks, so the table
     * shows the model as it is when it is drawn.
     */
    private class ElementTableModel extends AbstractTableModel {

        private static final long serialVersionUID = 1L;

        /**
         * Read once, when the table model is made; with no "columns" key there is the single
         * "name" column.
         */
        private final String[] columns = StringUtil.split(getText("columns", "name"));

        public int getRowCount() {
            // The rows are rebuilt on every call, here and in getValueAt, so each cell walks the
            // owned elements again.
            return getRows().size();
        }

        public int getColumnCount() {
            return columns.length;
        }

        public String getColumnName(int column) {
            return getText("column." + columns[column] + ".label", columns[column]);
        }

        public Object getValueAt(int row, int column) {
            UModelElement each = (UModelElement) getRows().get(row);
            String id = columns[column];
            if ("type".equals(id)) {
                return TreeExpander.getLabel(each);
            }
            if ("alias1".equals(id)) {
                return AliasNames.getAlias1(each);
            }
            if ("alias2".equals(id)) {
                return AliasNames.getAlias2(each);
            }
            // "name" and any unknown column id both show the element's name.
            return each.getNameString();
        }
    }
}
