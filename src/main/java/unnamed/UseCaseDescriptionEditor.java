package unnamed;

import JP.co.obnevio.caddies.golf.model.EntityStoreEvent;
import JP.co.obnevio.caddies.jomt.jmodel.Template;
import JP.co.obnevio.caddies.jomt.jmodel.UCDescriptionTemplate;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * The description of a use case, opened in a window of its own in the diagram area as the table
 * editor is: a table with a row for each entry of the applied description template
 * (UCDescriptionTemplate), its label and the use case's value of it, the tagged value of the
 * entry's tag. A double click on a value edits it with a UseCaseDescriptionCellEditor, which has
 * the command UCDescriptionUpdate write it. The editor is the view with the focus while its window,
 * its table or the text being edited has it, so that Paste goes into the text being edited.
 */
public class UseCaseDescriptionEditor extends TableEditorWindow
        implements EditorHost, EntityStoreListener {

    /** The height of a row, for three lines of text. */
    private static final int ROW_HEIGHT = 48;

    private final UUseCase useCase;

    private final DesktopContainer container;

    /**
     * Read once, when the editor is made; a template applied later does not change this editor's
     * rows.
     */
    private final Template template = UCDescriptionTemplate.getAppliedTemplate();

    /** The document of the use case, whose changes the table follows. */
    private final ModelDocument document;

    /** The table, made by initialize. */
    private EditorTable table;

    /**
     * @param useCase the use case whose description is shown
     * @param container the diagram area the editor's window is opened in
     */
    public UseCaseDescriptionEditor(UUseCase useCase, DesktopContainer container) {
        this.useCase = useCase;
        this.container = container;
        // The document of the project open when the editor is made; the editor keeps following
        // that document.
        this.document = AppContext.projectManager.getProject().doc;
    }

    public UUseCase getUseCase() {
        return useCase;
    }

    public JTable getEditorTable() {
        return table;
    }

    /**
     * @param row the row of an entry
     * @return the tag of the entry's tagged value
     */
    public String getTag(int row) {
        return template.getTemplateItem(row).getTag();
    }

    /**
     * @param row the row of an entry
     * @return the use case's value of the entry; empty when it has none
     */
    public String getEntry(int row) {
        UTaggedValue value = SimpleModelElement.getTaggedValue(useCase, getTag(row));
        return value == null ? "" : value.getValue().getBody();
    }

    /**
     * Builds the editor's window with its table in the diagram area, filling it. The editor
     * follows the document until the window is closed, when it leaves the open editors.
     */
    public void initialize() {
        table = new EditorTable() {
            private static final long serialVersionUID = 1L;

            /**
             * A level is kept as soon as it is chosen in the level's combo box, which (unlike
             * the text) has no field that writes it when it loses the focus.
             */
            public Component prepareEditor(TableCellEditor editor, int row, int column) {
                Component component = super.prepareEditor(editor, row, column);
                if (component instanceof JComboBox) {
                    ((JComboBox) component).addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            // Guards against ending an edit the table has already ended.
                            if (isEditing()) {
                                getCellEditor().stopCellEditing();
                            }
                        }
                    });
                }
                return component;
            }
        };
        table.setModel(new DescriptionTableModel());
        // No header: the first column labels each row itself.
        table.setTableHeader(null);
        table.setRowHeight(ROW_HEIGHT);
        UseCaseDescriptionCellEditor cellEditor = new UseCaseDescriptionCellEditor(template);
        // Only the value column gets the editor; labels are never edited (isCellEditable).
        table.getColumnModel().getColumn(1).setCellEditor(cellEditor);
        table.getColumnModel().getColumn(1).setCellRenderer(new EntryRenderer());
        FocusAdapter current = new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                makeCurrent();
            }
        };
        table.addFocusListener(current);
        // The text area gets the listener too. While a value is edited the focus is in the text
        // area, not the table, and the editor must stay current so that Paste goes into the text.
        cellEditor.getTextArea().addFocusListener(current);

        String type = ResourceManager.getInstance().getString("editor.ucdescription.type");
        // The title is the editor type followed by the use case's name.
        JInternalFrame frame = openFrame(container, type + " " + useCase.getNameString(), table);
        frame.setFrameIcon(((ComponentFactory) AppContext.componentFactory)
            .getEditorColor(useCase, type).getIcon());
        // Registered last, once the table exists, because entityStoreChanged reads the table.
        document.addDiagramElement(this);
    }

    /**
     * Shows the entries as the change (a command, its undo or redo) left them. An edit whose
     * entry no longer holds what it began with, as after Undo, is dropped, so that the entry
     * shows and the edit is not written again. Once the use case or its description is taken
     * out (as by Undo of Add Use Case Description) the editor drops its edit and closes.
     */
    public void entityStoreChanged(EntityStoreEvent evt) {
        // Checked before any entry is read, so a use case that was taken out is never asked for
        // its tagged values.
        if (!document.isRegistered(useCase)
                || SimpleModelElement.getTaggedValue(useCase, "create_description") == null) {
            if (table.isEditing()) {
                // Cancel, not stop: stopping would run setValueAt and write the edit to a use case
                // that is gone.
                table.getCellEditor().cancelCellEditing();
            }
            close();
            return;
        }
        if (table.isEditing()) {
            // getEntry reads the use case as it is now, after the change.
            int row = table.getEditingRow();
            if (!getEntry(row).equals(String.valueOf(table.getCellEditor().getCellEditorValue()))) {
                table.getCellEditor().cancelCellEditing();
            }
        }
        // A repaint is enough, since the model reads every value from the use case each time the
        // table asks.
        table.repaint();
    }

    /**
     * The window is closed: the editor stops following the document and leaves the open
     * editors.
     */
    protected void closed() {
        // Removed before super.closed, so no further change reaches an editor whose window is
        // gone.
        document.removeDiagramElement(this);
        super.closed();
    }

    /**
     * The table model: a row an entry, its label and its value, read from the use case each time
     * the table asks.
     */
    private class DescriptionTableModel extends AbstractTableModel {

        private static final long serialVersionUID = 1L;

        public int getRowCount() {
            // One row for each template entry, in the template's order.
            return template.size();
        }

        public int getColumnCount() {
            return 2;
        }

        public Object getValueAt(int row, int column) {
            if (column == 0) {
                // The label comes from the resources under "uml.<tag>.label".
                return ResourceManager.getInstance().getString("uml." + getTag(row) + ".label");
            }
            return getEntry(row);
        }

        public boolean isCellEditable(int row, int column) {
            return column == 1;
        }

        /**
         * The table ends an edit: while its editor still holds the value, the command
         * UCDescriptionUpdate writes it to the use case.
         */
        public void setValueAt(Object value, int row, int column) {
            // The value argument goes unused: the command gets the editor component as its source
            // and reads the text from it. It runs AT_ONCE, while the editor still holds that text.
            BaseApplication.getInstance().invokeCommand(new CommandEvent(
                table.getEditorComponent(), ActionEvent.ACTION_PERFORMED, "UCDescriptionUpdate",
                null, CommandEvent.AT_ONCE));
        }
    }

    /**
     * Shows a value on its lines, wrapped as the cell's editor wraps them.
     */
    private static class EntryRenderer extends JTextArea implements TableCellRenderer {

        private static final long serialVersionUID = 1L;

        EntryRenderer() {
            // Wraps at word boundaries, as the editor does, so a value keeps its line breaks when
            // editing starts.
            setLineWrap(true);
            setWrapStyleWord(true);
        }

        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column) {
            // One renderer serves every cell, so the text and background are set anew for each
            // one.
            setText(String.valueOf(value));
            setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
            return this;
        }
    }
}
