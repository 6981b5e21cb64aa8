/*
 * Shows the associations of the classifier in modelElement as a table of association and
 * opposite-end classifier, where only the name column is editable, with a delete button below it.
 * buildContents builds the widgets once. updateView refills the rows from the classifier's
 * association ends and registers the inherited observer on each association and opposite
 * classifier it shows, and detach unregisters them. Row i of the table stands for
 * associations.get(i), which getSelectableItems and getSelectedAssociations rely on.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class AssociationPanel extends PropertyTab {

    
    public DefaultTableModel tableModel = null;

    
    public JTable table = null;

    
    /**
     * Elements registered with the observer by the last updateView, kept so they can be
     * unregistered later.
     */
    private List observedElements = new ArrayList();

    
    /**
     * Associations in table row order.
     */
    private List associations = new ArrayList();

    
    private CommandCellEditorListener modelObserver = new CommandCellEditorListener("ModelUpdate");

    /**
     * Loaded on first use in getSelectableItems and then reused.
     */
    public static Class associationClass;


    public void buildContents() {
        JPanel contentPane = new JPanel(new BorderLayout());

        //属性のテーブルモデルを変更し、名前カラムのセルのみを編集可能にする。
        tableModel = new DefaultTableModel() {
            // 非セル編集可プロパティ設定
            public boolean isCellEditable(int row, int col) {
                // The editable column is chosen by its localized header text, not by its position.
                if (getColumnName(col).equals(PropertyTab.localize("projectview.table.header.name.label"))) {
                    return true;
                } else {
                    return false;
                }
            }
        };
        tableModel.addColumn(localize("projectview.table.header.name.label"));
        tableModel.addColumn(localize("projectview.table.header.to_end_class.label"));

        table = new JTable(tableModel);
        table.setShowGrid(false);
        table.setRowHeight(22);
        JScrollPane scrollPane = new JScrollPane(table);

        JPanel propPane = new JPanel();
        JButton deleteBtn = new JButton(localize("projectview.button.delete.label"));
        deleteBtn.addActionListener(new ActionItem("DeleteAssociationFromPropView"));
        propPane.add(deleteBtn);

        contentPane.add(BorderLayout.CENTER, scrollPane);
        contentPane.add(BorderLayout.SOUTH, propPane);
        add(contentPane);

        int nameIndex = AssociationGeometry.getColumnIndex(table,
                localize("projectview.table.header.name.label"));
        // JTable looks editors up by column, so row 0 only serves as a placeholder and the
        // listener covers every name cell, even when the table has no rows.
        table.getCellEditor(0, nameIndex).addCellEditorListener(modelObserver);
    }


    public void detach() {
        super.detach();

        for (int i = 0; i < observedElements.size(); ++i) {
            UModelElement observed = (UModelElement)observedElements.get(i);
            observed.deleteObserver(observer);
        }
    }


    public void updateView() {
        ensureInitialized();
        setControlsEnabled(false);

        UClassifier classifier = (UClassifier)modelElement;
        List associationEnds = classifier.getAssociationEnds();

        tableModel.setNumRows(associationEnds.size());

        // Elements from the previous refresh are unregistered before new ones are added.
        for (int i = 0; i < observedElements.size(); ++i) {
            UModelElement observed =
                (UModelElement)observedElements.get(i);
            observed.deleteObserver(observer);
        }
        observedElements.clear();
        associations.clear();

        int nameIndex = AssociationGeometry.getColumnIndex(table,
                localize("projectview.table.header.name.label"));
        int toEndClassIndex = AssociationGeometry.getColumnIndex(table,
                localize("projectview.table.header.to_end_class.label"));

        UAssociationEnd thisEnd,otherEnd;

        for (int i = 0; i < associationEnds.size(); ++i) {

            thisEnd = (UAssociationEnd)associationEnds.get(i);
            UAssociation association = thisEnd.getAssociation();

            associations.add(association);

            //参加Classifierの着目Classifier自身でない方を取り出す
            List connections = association.getConnections();
            // Only two-ended associations are expected; other sizes are reported.
            if (connections.size() != 2)
                AppLogger.reportImpossibleAction();

            // Picks by identity: for connections [A, B], thisEnd A gives B and thisEnd B gives A.
            otherEnd =
                (thisEnd == connections.get(0))
                    ? (UAssociationEnd)connections.get(1)
                    : (UAssociationEnd)connections.get(0);
            UModelElement otherClass = otherEnd.getType();

            // The cell holds the association object itself until the user edits it.
            table.setValueAt(association, i, nameIndex);
            table.setValueAt(otherClass, i, toEndClassIndex);

            otherClass.addObserver(observer);
            association.addObserver(observer);
            observedElements.add(otherClass);
            observedElements.add(association);
        }

        // Any open editor and selection belong to the old rows, whose indices now refer to other
        // associations.
        table.removeEditor();
        table.clearSelection();
        table.repaint();
        setControlsEnabled(true);
    }


    public String getTitle() {
        return localize("projectview.tab.association.label");
    }


    /**
     * Returns one ModelParameters per association, carrying the current text of its name cell
     * under key n0.
     */
    public List getSelectableItems() {
        List list = new ArrayList();
        int editingRow = table.getEditingRow();
        int editingColumn = table.getEditingColumn();

        for (int i = 0; i < associations.size(); ++i) {
            UAssociation association = (UAssociation) associations.get(i);
            ModelParameters uElement = new ModelParameters(association, 1
    				, (associationClass == null)
    				  ? (associationClass =
    						  loadClass("JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation"))
    					: associationClass);
            int nameIndex = AssociationGeometry.getColumnIndex(table,
                    localize("projectview.table.header.name.label"));

            //編集中はセルから値を直接取得できないのでセルエディタを停止させて値を取得する。
            String value;
            // Only the cell being edited is affected; stopping its editor writes the typed text
            // into the table before it is read.
            if (i == editingRow && nameIndex == editingColumn) {
                DefaultCellEditor editor =
                    (DefaultCellEditor) table.getCellEditor(i, nameIndex);
                editor.stopCellEditing();
            }
            // An unedited cell gives the association's toString, an edited one the typed text.
            value = table.getValueAt(i, nameIndex).toString();

            if (value == null)
                AppLogger.reportImpossibleAction();

            uElement.put("n0", value);
            list.add(uElement);
        }

        return list;
    }


    /**
     * Selected row indices map straight into associations; no selection yields an empty iterator.
     */
    public Iterator getSelectedAssociations() {
        int[] selectedRows = table.getSelectedRows();
        List ret = new ArrayList();
        for (int i = 0; i < selectedRows.length; ++i) {
            ret.add(associations.get(selectedRows[i]));
        }
        return ret.iterator();
    }

	/**
	 * Wraps the checked ClassNotFoundException in the unchecked NoClassDefFoundError, so the
	 * caching expression above can call it inline.
	 */
	public static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
