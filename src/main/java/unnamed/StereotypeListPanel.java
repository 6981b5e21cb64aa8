/*
 * Shows an element's stereotypes as a one-column read-only table and lets the user add a
 * stereotype by typing its name. updateView rebuilds the rows from modelElement's stereotypes in
 * list order, so a row index maps straight to a stereotype in getSelectedStereotype. When Add is
 * pressed, the typed name is kept in added while ModelUpdate is fired. During that action
 * getSelectableItems turns the name into the parameters of a new stereotype, and added is cleared
 * as soon as the action ends.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.EditStereotypeDefinitionCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

/**
 * The stereotype page of an element: the list of its stereotypes, read-only, where a double
 * click shows the definition of the stereotype (EditStereotypeDefinitionCommand), and a field
 * whose name Add gives the element as a new stereotype (through ModelUpdate, which makes it with
 * JSimpleStereotype).
 */
public class StereotypeListPanel extends PropertyTab implements ActionListener {

    private static final long serialVersionUID = 1L;

    public JTable table;

    public DefaultTableModel tableModel;

    public JTextField nameField;

    public JButton addButton;

    /** The name of the stereotype to add, while Add runs ModelUpdate; null otherwise. */
    private String added;

    /**
     * Builds the table and the add row; updateView and getSelectedStereotype use the table and
     * model created here.
     */
    public void buildContents() {
        tableModel = new DefaultTableModel() {
            /**
             * Every cell is read-only, so users cannot edit the table in place.
             */
            public boolean isCellEditable(final int row, final int column) {
                return false;
            }
        };
        tableModel.addColumn(localize("projectview.table.header.name.label"));
        table = new JTable(tableModel);
        // Single selection keeps getSelectedStereotype down to one row.
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.addMouseListener(new MouseAdapter() {
            /**
             * Only a double click runs the edit command. Consuming the event keeps later listeners
             * from handling that same click.
             */
            public void mouseReleased(final MouseEvent mouseEvent) {
                if (mouseEvent.getClickCount() == 2) {
                    new EditStereotypeDefinitionCommand().execute();
                    mouseEvent.consume();
                }
            }
        });

        nameField = new JTextField();
        addButton = new JButton(localize("projectview.button.add.label"));
        // The panel itself handles the button's action, in actionPerformed.
        addButton.addActionListener(this);
        JPanel addPanel = new JPanel(new BorderLayout());
        addPanel.add(BorderLayout.CENTER, nameField);
        addPanel.add(BorderLayout.EAST, addButton);

        add(BorderLayout.CENTER, new JScrollPane(table));
        add(BorderLayout.SOUTH, addPanel);
    }

    /**
     * @return while Add runs, the new stereotype (no model yet, action 0) with the element it
     *     extends under "e1" and its name under "n0"; else nothing, the list itself being
     *     read-only
     */
    public List getSelectableItems() {
        List list = new ArrayList();
        // Outside an Add the list stays empty.
        if (added != null) {
            ModelParameters parameters = new ModelParameters(null, 0, UStereotype.class);
            parameters.put("e1", modelElement);
            parameters.put("n0", added);
            list.add(parameters);
        }
        return list;
    }

    /**
     * @return the stereotype selected in the list, or null when none is
     */
    public UStereotype getSelectedStereotype() {
        int row = table.getSelectedRow();
        List stereotypes = modelElement.getStereotypes();
        // The bounds check covers both no selection (-1) and a row left over after the element
        // lost stereotypes since the last updateView.
        return row < 0 || row >= stereotypes.size() ? null : (UStereotype) stereotypes.get(row);
    }

    public String getTitle() {
        return localize("projectview.tab.stereotype.label");
    }

    public void updateView() {
        ensureInitialized();
        // Clears every row before refilling, so repeated updates never duplicate entries.
        tableModel.setRowCount(0);
        List stereotypes = modelElement.getStereotypes();
        for (int i = 0; i < stereotypes.size(); i++) {
            tableModel.addRow(new Object[] {((UStereotype) stereotypes.get(i)).getNameString()});
        }
    }

    /**
     * Add: gives the element the stereotype named in the field, through ModelUpdate; an empty
     * name adds nothing.
     */
    public void actionPerformed(ActionEvent e) {
        // Trimming makes a name of only spaces count as empty, and "  Entity " is added as
        // "Entity".
        String name = nameField.getText().trim();
        if (name.length() == 0) {
            return;
        }
        added = name;
        // finally clears added even if the action throws, so a later getSelectableItems cannot
        // submit the same name again.
        try {
            fireAction("ModelUpdate");
        } finally {
            added = null;
        }
        // Reached only when fireAction returns normally; after a failure the typed name stays in
        // the field.
        nameField.setText("");
    }
}
