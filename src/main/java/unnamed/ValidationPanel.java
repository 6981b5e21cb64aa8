/*
 * Shows model validation results in a read-only table with element, parent and description
 * columns, under a toolbar holding one validate button. Pressing the button creates a
 * ModelingValidation by reflection on first use, runs it and refills the table, then sorts by
 * element and selects the first row. A row selection passes the chosen model element to the
 * project view. A header click toggles sorting on that column, and a right click selects the row
 * under the pointer and opens its context menu. Columns are found by their localized header text
 * rather than by fixed indexes.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.ModelingValidation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UUninterpreted;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.JTableHeader;

/**
 * モデルバリデーション結果を表示するビューパネルです.
 */
public class ValidationPanel extends JPanel
        implements ActionListener, MouseListener, ListSelectionListener {

    public JButton validateButton = null;
    public DataTableModel tableModel = null;
    public JTable table = null;
    public List validationRows = new ArrayList();
    private ContextMenuManager contextMenus = new ContextMenuManager();

    /** Store resource. */
    private static MultiResourceBundle resources;

    /**
     * リソースから生成するヘルパ。
     */
    private MenuItemFactory resourceHelper;

    private ModelingValidation validation;

    /**
     * Constructor.
     *
     */
    public ValidationPanel() {
        // The bundle is static and loaded once for all panels; if it cannot be obtained,
        // construction fails.
        if (resources == null) {
            resources = ResourceManager.getInstance();
            if (resources == null) {
                throw new RuntimeException(
                        "resource not found for store validation panel");
            }
        }
        this.resourceHelper = new MenuItemFactory(resources);
        initLayout();
    }

    /**
     * Initialize UI.
     *
     */
    public void initLayout() {
        setLayout(new BorderLayout());

        // description table
        tableModel = new DataTableModel(3) {
            public boolean isCellEditable(int nRow, int nCol) {
                return false; // Table 内容は変更不可。
            }
        };

        tableModel.addColumn(localize(
                "projectview.table.header.element.label"));
        tableModel.addColumn(localize(
                "projectview.table.header.parent.label"));
        tableModel.addColumn(localize(
                "projectview.table.header.description.label"));

        table = AssociationGeometry.createTable();
        table.setModel(tableModel);
        table.setDragEnabled(false);
        table.setRowHeight(22);
        // Single selection keeps getSelectedElement and valueChanged working on one row.
        table.getSelectionModel().setSelectionMode(
                ListSelectionModel.SINGLE_SELECTION);
        table.getSelectionModel().addListSelectionListener(this);

        JScrollPane scroll = new JScrollPane(table);

        // The header and the body share this listener, and mouseClicked tells them apart by the
        // event source.
        table.getTableHeader().addMouseListener(this);
        table.addMouseListener(this);

        this.add("North", createToolbar());
        this.add("Center", scroll);
    }

    private JPanel createToolbar() {
        GridBagHelper helper = null;
        JPanel panel = new JPanel();
        helper = new GridBagHelper();
        panel.setLayout(helper);

        final int LAYOUT_NON = 2;
        final int LAYOUT_RELATIVE = 3;
        final int LAYOUT_REMAINDER = 1;
        final boolean ENABLE_AFTER_ADD = false;
        final boolean ENABLE_PARENT = true;

        validateButton = new JButton(
                localize("projectview.view.button.validation.label"));
        validateButton.addActionListener(this);

        JLabel label = new JLabel(" "); // 空白
        helper.addComponent(label, LAYOUT_NON, ENABLE_AFTER_ADD);
        panel.add(label);
        helper.addComponent(validateButton, LAYOUT_REMAINDER, ENABLE_PARENT);
        panel.add(validateButton);
        helper.addComponent(label, LAYOUT_RELATIVE, ENABLE_PARENT);
        panel.add(label);

        return panel;
    }

    /* MouseListener#mouseClicked */
    public void mouseClicked(MouseEvent e) {
        
        // Every click after the first in a multi-click is ignored, so a double click neither sorts
        // twice nor reopens the menu.
        if (e.getClickCount()>1){
            return;
        }
        
        if (e.getSource() instanceof JTableHeader) {
            int col = ((JTableHeader) e.getSource()).columnAtPoint(e.getPoint());
            if (e.getClickCount() == 1 && col != -1) {
                // Sorting is skipped while the table is empty.
                if (!tableModel.getDataVector().isEmpty()) {
                    tableModel.toggleSort(col);
                }
            }
        } else if (MouseEventUtil.isRightButton(e) &&
                !MouseEventUtil.isControlDown(e)) {
            // The row under the pointer is selected first, so the menu is built for that row's
            // element.
            selectRowAt(e.getPoint().y);
            showPopup(e);
        }
    }

    private void selectRowAt(int row) {
        // The argument is a pixel y coordinate, and dividing it by the fixed 22-pixel row height
        // gives the row; for example, y 50 gives row 2. A row outside the table leaves the
        // selection unchanged.
        int rowNumber = rowAt(row);
        if (rowNumber >= 0 && rowNumber < table.getRowCount()) {
            table.setRowSelectionInterval(rowNumber, rowNumber);
        }
    }

    private int rowAt(int y) {
        return y / table.getRowHeight();
    }

    /*
     * 選択要素のコンテキストメニューを表示する。
     */
    private void showPopup(MouseEvent e) {
        // With no row selected, elm is null and getMenu receives null.
        Object elm = getSelectedElement();
        contextMenus.getMenu(elm).show(e.getComponent(), e.getX(), e.getY());
    }

    public void mouseReleased(MouseEvent e) {
    }

    public void mousePressed(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    /* ActionListener#actionPerformed */
    public void actionPerformed(ActionEvent ae) {
        if (ae.getSource().equals(validateButton)) {
            runValidation();
        }
    }

    /**
     * リスト選択処理。
     *
     * @param e ListSelectionEvent
     */
    public void valueChanged(ListSelectionEvent e) {
        /* 選択オブジェクト取得 */
        Object elm = getSelectedElement();

        /* 選択対象Selection管理対応 */
        if (elm instanceof UUninterpreted)
            elm = ((UUninterpreted) elm).getDefinitionInv();
        // A UUninterpreted value has already been swapped for getDefinitionInv(). Only model
        // elements reach the project view, and a null selection, as after clearSelection, does
        // nothing.
        if (elm instanceof UModelElement) AppContext.projectView.select((UModelElement) elm);
    }

    /**
     * 選択オブジェクト取得。
     *
     * @return Object
     */
    public Object getSelectedElement() {
        Object elm = null;

        int selectedRow = table.getSelectedRow();
        // -1 means that no row is selected.
        if (selectedRow == -1) return null;
        final String columnHeader = localize(
                "projectview.table.header.element.label"
                );
        // The element column is found by its localized header, so the lookup still works after
        // columns are moved; the row and column are view indexes.
        int selectedColumn = AssociationGeometry.getColumnIndex(table, columnHeader);

        elm = table.getValueAt(selectedRow, selectedColumn);
        return elm;
    }

    /**
     * ColumnName より Column 取得.
     *
     * @param t JTable
     * @param columnName String
     * @return column
     */
    public static int findColumnIndex(JTable t, String columnName) {
        // Returns the first column whose name equals columnName, or -1 when none does.
        int selectedColumn = -1;
        final int column = t.getColumnCount();
        for (int i = 0; i < column; i++) {
            String name = t.getColumnName(i);
            if (name.equals(columnName)) {
                selectedColumn = i;
                break;
            }
        }
        return selectedColumn;
    }

    /**
     * Return localized string.
     *
     * @param key
     */
    private static String localize(String key) {
        // Calls the resource manager on each lookup rather than using the cached static bundle.
        return ResourceManager.getInstance().getString(key);
    }

    private void runValidation() {

        // Clearing first fires valueChanged with no selection, which passes nothing on, before the
        // rows change.
        table.clearSelection();
        createValidation();

        // If the validation class could not be created, the table keeps its previous contents.
        if (validation == null) {
            return;
        }

        validation.validate();
        // Each result is an Object[] holding the model element and then the description; the
        // parent column is filled from the element's namespace path.
        validationRows = validation.getResults();

        tableModel.setNumRows(validationRows.size());

        for (int i = 0; i < validationRows.size(); i++) {
            Object[] row = (Object[]) validationRows.get(i);
            UModelElement uElem = (UModelElement) row[0];
            String desc = (String) row[1];
            table.setValueAt(uElem, i,
                    AssociationGeometry.getColumnIndex(
                    table, localize("projectview.table.header.element.label")));
            table.setValueAt(desc, i,
                    AssociationGeometry.getColumnIndex(
                    table, localize("projectview.table.header.description.label")));
            table.setValueAt(PropertyTab.getNamespacePath(uElem), i,
                    AssociationGeometry.getColumnIndex(
                    table, localize("projectview.table.header.parent.label")));
        }

        // Selecting row 0 after sorting fires valueChanged, so the first sorted element is also
        // selected in the project view.
        if (!validationRows.isEmpty()) {
            tableModel.sortByColumn(findColumnIndex(
                    table, localize("projectview.table.header.element.label")));

            table.setRowSelectionInterval(0, 0);
            table.scrollRectToVisible(
                    table.getCellRect(0, 0, false));
        }
    }

    private void createValidation() {
        // The instance is created once and reused for later runs.
        if (validation != null) {
            return;
        }

        try {
            // The class name comes from the resource bundle. Any failure is swallowed and
            // validation stays null, so the next click tries again.
            validation = (ModelingValidation) Class.forName(resources
                    .getString("projectview.view.validation.action"))
                    .newInstance();
        } catch (Exception ignored) {
        }
    }

}
