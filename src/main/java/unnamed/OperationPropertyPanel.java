package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.BorderLayout;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * The operation page of a classifier: one row per behavioral feature, in the classifier's order;
 * Add makes a new operation (CreateMethodFromPropView) and Property shows the properties of the
 * selected one (OpenMethodPropertyView).
 */
public class OperationPropertyPanel extends PropertyTab {

    private static final long serialVersionUID = 1L;

    private DefaultTableModel tableModel;

    private JTable table;

    public void buildContents() {
        tableModel = new DefaultTableModel() {
            private static final long serialVersionUID = 1L;

            // The rows only show the features; they are edited in the operation's own view.
            public boolean isCellEditable(int row, int col) {
                return false;
            }
        };
        tableModel.addColumn(localize("projectview.table.header.name.label"));
        table = new JTable(tableModel);
        table.setShowGrid(false);

        JButton addButton = new JButton(localize("projectview.button.add.label"));
        addButton.addActionListener(new ActionItem("CreateMethodFromPropView"));
        JButton propertyButton = new JButton(localize("projectview.button.property.label"));
        propertyButton.addActionListener(new ActionItem("OpenMethodPropertyView"));
        JPanel buttons = new JPanel();
        buttons.add(addButton);
        buttons.add(propertyButton);

        JPanel content = new JPanel(new BorderLayout());
        content.add(BorderLayout.CENTER, new JScrollPane(table));
        content.add(BorderLayout.SOUTH, buttons);
        add(content);
    }

    /**
     * @return the table of the features, row i showing the classifier's behavioral feature i
     */
    public JTable getTable() {
        return table;
    }

    /**
     * @return an empty list: the rows are not edited here
     */
    public List getSelectableItems() {
        return Collections.EMPTY_LIST;
    }

    public String getTitle() {
        return localize("projectview.tab.operation.label");
    }

    public void updateView() {
        ensureInitialized();
        List features = ((UClassifier) modelElement).getBehavioralFeatures();
        tableModel.setRowCount(features.size());
        for (int i = 0; i < features.size(); i++) {
            tableModel.setValueAt(((UModelElement) features.get(i)).getNameString(), i, 0);
        }
    }
}
