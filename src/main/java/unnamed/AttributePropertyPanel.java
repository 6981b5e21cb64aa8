package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UStructuralFeature;

import java.awt.BorderLayout;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * The attribute page of a classifier: one row per structural feature, in the classifier's order,
 * with its name and type; the Property button shows the properties of the selected attribute
 * (OpenAttributePropertyView).
 */
public class AttributePropertyPanel extends PropertyTab {

    private static final long serialVersionUID = 1L;

    private DefaultTableModel tableModel;

    private JTable table;

    public void buildContents() {
        tableModel = new DefaultTableModel() {
            private static final long serialVersionUID = 1L;

            // The rows only show the features; they are edited in the attribute's own view.
            public boolean isCellEditable(int row, int col) {
                return false;
            }
        };
        tableModel.addColumn(localize("projectview.table.header.name.label"));
        tableModel.addColumn(localize("projectview.table.header.attribute_type.label"));
        table = new JTable(tableModel);
        table.setShowGrid(false);

        JButton propertyButton = new JButton(localize("projectview.button.property.label"));
        propertyButton.addActionListener(new ActionItem("OpenAttributePropertyView"));
        JPanel buttons = new JPanel();
        buttons.add(propertyButton);

        JPanel content = new JPanel(new BorderLayout());
        content.add(BorderLayout.CENTER, new JScrollPane(table));
        content.add(BorderLayout.SOUTH, buttons);
        add(content);
    }

    /**
     * @return the table of the features, row i showing the classifier's feature i
     */
    public JTable getTable() {
        return table;
    }

    /**
     * @return the classifier whose attributes are shown
     */
    public UClassifier getOwnerClassifier() {
        return (UClassifier) modelElement;
    }

    /**
     * @return an empty list: the rows are not edited here
     */
    public List getSelectableItems() {
        return Collections.EMPTY_LIST;
    }

    public String getTitle() {
        return localize("projectview.tab.attribute.label");
    }

    public void updateView() {
        ensureInitialized();
        List features = getOwnerClassifier().getStructuralFeatures();
        tableModel.setRowCount(features.size());
        for (int i = 0; i < features.size(); i++) {
            UStructuralFeature feature = (UStructuralFeature) features.get(i);
            tableModel.setValueAt(feature.getNameString(), i, 0);
            UClassifier type = feature.getType();
            tableModel.setValueAt(type != null ? type.getNameString() : "", i, 1);
        }
    }
}
