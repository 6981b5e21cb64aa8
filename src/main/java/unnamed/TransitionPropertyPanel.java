/*
 * Property tab that lists a UState's internal transitions in a three-column table of event, guard
 * and action, with add and delete buttons that fire named commands. updateView rebuilds the rows
 * and the parallel transitions list together, so row i corresponds to transitions.get(i).
 * getSelectedTransitions and getSelectableItems both depend on that alignment. getSelectableItems
 * turns each row's text back into one ModelParameters entry per transition.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class TransitionPropertyPanel extends PropertyViewPanel {
    public DefaultTableModel tableModel = null;
    public JTable table = null;
    /**
     * Holds the transitions in table row order; it is refilled by updateView and read by row index
     * elsewhere.
     */
    public List transitions = new ArrayList();
    /**
     * Cache for the UTransition class, loaded by name on first use in getSelectableItems.
     */
    public static Class transitionClass;

    public void buildContents() {
        JPanel panel = new JPanel(new BorderLayout());
        this.tableModel = new DefaultTableModel();
        // Columns are later located by these same localized header strings through
        // UmlUtil.findColumn, so the headers and the lookups must use the same keys.
        this.tableModel.addColumn(localize("projectview.item.event.label"));
        this.tableModel.addColumn(localize("projectview.item.guard.label"));
        this.tableModel.addColumn(localize("projectview.item.action.label"));

        this.table = new JTable(tableModel);
        this.table.setShowGrid(false);
        this.table.setRowHeight(22);

        JScrollPane pane = new JScrollPane(this.table);
        JPanel panel2 = new JPanel(new GridLayout(1, 0));

        JButton button1 = new JButton(localize("projectview.button.add.label"));
        JButton button2 = new JButton(localize("projectview.button.delete.label"));

        // The buttons only carry command names; the add and delete behaviour lives in whatever
        // CommandListener dispatches to.
        button1.addActionListener(new CommandListener("CreateInternalTransitionFromPropView"));
        button2.addActionListener(new CommandListener("DeleteInternalTransitionFromPropView"));

        panel2.add(button1);
        panel2.add(button2);

        panel.add("Center", pane);
        panel.add("South", panel2);
        this.add(panel);
    }

    public List getSelectableItems() {
        List list = new ArrayList();
        // The editing cell is captured once before the loop, since stopping the editor ends the
        // edit.
        int editingRow = this.table.getEditingRow();
        int editingColumn = this.table.getEditingColumn();
        for (int i = 0; i < this.transitions.size(); i++) {
            UTransition transition = (UTransition) this.transitions.get(i);
            ModelParameters parameters = new ModelParameters(transition, 1, transitionClass == null ? (transitionClass = loadClass("JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition")) : transitionClass);
            int column = UmlUtil.findColumn(this.table, localize("projectview.item.event.label"));
            DefaultCellEditor editor = null;
            // If this cell is mid-edit, stopCellEditing commits the typed text to the table model
            // first; otherwise getValueAt would return the old value and the edit would be lost.
            if ((i == editingRow) && (column == editingColumn)) {
                editor = (DefaultCellEditor) this.table.getCellEditor(i, column);
                editor.stopCellEditing();
            }
            String s = this.table.getValueAt(i, column).toString();
            if (s == null) {
                Assertion.fail();
            }
            // Event, guard and action text go under "t7", "g1" and "e11" respectively.
            parameters.put("t7", s);
            column = UmlUtil.findColumn(this.table, localize("projectview.item.guard.label"));
            editor = null;
            if ((i == editingRow) && (column == editingColumn)) {
                editor = (DefaultCellEditor) this.table.getCellEditor(i, column);
                editor.stopCellEditing();
            }
            s = this.table.getValueAt(i, column).toString();
            if (s == null) {
                Assertion.fail();
            }
            parameters.put("g1", s);
            column = UmlUtil.findColumn(this.table, localize("projectview.item.action.label"));
            editor = null;
            if ((i == editingRow) && (column == editingColumn)) {
                editor = (DefaultCellEditor) this.table.getCellEditor(i, column);
                editor.stopCellEditing();
            }
            s = this.table.getValueAt(i, column).toString();
            if (s == null) {
                Assertion.fail();
            }
            parameters.put("e11", s);
            list.add(parameters);
        }
        return list;
    }

    public String getTitle() {
        return localize("projectview.tab.internal_event.label");
    }

    /**
     * Rows are resized to the number of internal transitions, so a state with none ends up with an
     * empty table.
     */
    public void updateView() {
        ensureInitialized();
        setControlsEnabled(false);
        UState state = (UState) this.modelElement;
        List list = state.getInternalTransition();
        // The list is cleared before refilling so that row indices and list positions stay
        // aligned.
        this.transitions.clear();
        this.tableModel.setNumRows(list.size());
        int columnEvent = UmlUtil.findColumn(table, localize("projectview.item.event.label"));
        int columnGuard = UmlUtil.findColumn(table, localize("projectview.item.guard.label"));
        int columnAction = UmlUtil.findColumn(table, localize("projectview.item.action.label"));
        for (int i = 0; i < list.size(); i++) {
            UTransition transition = (UTransition) list.get(i);
            // A missing trigger, guard or effect is shown as an empty cell, so later reads get ""
            // rather than a null value.
            if (transition.getTrigger() != null) {
                this.table.setValueAt(transition.getTrigger().getNameString(), i, columnEvent);
            } else {
                this.table.setValueAt("", i, columnEvent);
            }
            if (transition.getGuard() != null) {
                this.table.setValueAt(transition.getGuard().getNameString(), i, columnGuard);
            } else {
                this.table.setValueAt("", i, columnGuard);
            }
            if (transition.getEffect() != null) {
                this.table.setValueAt(transition.getEffect().getNameString(), i, columnAction);
            } else {
                this.table.setValueAt("", i, columnAction);
            }
            this.transitions.add(transition);
        }
        // Any editor left open is discarded and the selection is cleared, since old row indices
        // may now refer to different transitions.
        this.table.removeEditor();
        this.table.clearSelection();
        this.table.repaint();
        setControlsEnabled(true);
    }

    public Iterator getSelectedTransitions() {
        // Selected row indices are mapped straight to the transitions list, which is valid only
        // while the table and the list have the same row order.
        int[] rows = this.table.getSelectedRows();
        List list = new ArrayList();
        for (int i = 0; i < rows.length; i++) {
            list.add(this.transitions.get(rows[i]));
        }
        return list.iterator();
    }

    /**
     * Beyond the base detach, the panel's observer is removed from each transition it listed.
     */
    public void detach() {
        super.detach();
        for (int i = 0; i < this.transitions.size(); i++) {
            UModelElement element = (UModelElement) this.transitions.get(i);
            element.deleteObserver(this.observer);
        }
    }

    /**
     * Converts the checked ClassNotFoundException into NoClassDefFoundError, an Error, so callers
     * such as the transitionClass initializer need no try block.
     */
    public static Class loadClass(String paramString) {
        try {
            return Class.forName(paramString);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
