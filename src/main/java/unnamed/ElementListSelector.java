/*
 * Abstract table panel that, on each selection change, stores true in column "C" of every selected
 * row; it also builds "::"-joined qualified names for model elements.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public abstract class ElementListSelector extends TablePanelBase implements ListSelectionListener{

	public ElementListSelector() {
		super();
	}

	public ElementListSelector(boolean opt) {
		super(opt);
	}

	public void clearSelection(){
		table.clearSelection();
		super.clearSelection();
	}

	public void selectAll(){
		table.selectAll();
		super.selectAll();
	}

	/**
	 * Only rows now selected are set; rows that leave the selection keep whatever value they had.
	 */
	public void valueChanged(ListSelectionEvent e) {
		int[]selectedRows = table.getSelectedRows();
		int column = findColumn(table, "C");

		for(int i = 0; i < selectedRows.length; i++){
			table.setValueAt(new Boolean(true),selectedRows[i],column);
		}
	}

	/**
	 * Recurses up the namespaces, so element "B" in namespace "A", which has no namespace, gives
	 * "A::B"; a null element gives an empty string.
	 */
	public String getQualifiedName(UModelElement element){
		String ret = "";
		if(element != null){
			ret = element.getNameString();
			if(element.getNamespace() != null){
				ret = getQualifiedName(element.getNamespace()) + "::" + ret;
			}
		}
		return ret;
	}
}
