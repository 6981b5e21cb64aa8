/*
 * Tabbed pane of general, stereotype-list and constraint pages whose selection by element type
 * relies on the order the pages are added.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;

/**
 * UModelElement のタイプに応じてタブ表示を切り替えるタブ。
 *
 */
public class ElementTypePane extends OptionTabbedPane {

	/**
	 * ElementTypePane を生成する。
	 */
	public ElementTypePane() {
		addPage(new GeneralPage());
		addPage(new StereotypeListPanel());
		addPage(new ConstraintPage());
	}
	
	/**
	 * ステレオタイプなら 1 番目、制約なら 2 番目のタブを選択します。
	 * @param obj UModelElement
	 */
	public void selectTabFor(UModelElement obj) {
	    // Indices 1 and 2 follow the constructor's addPage order; any other element, null
	    // included, leaves the current tab unchanged.
	    if (obj instanceof UStereotype)
	        setSelectedIndex(1);
	    else if (obj instanceof UConstraint)
	        setSelectedIndex(2);
	}
}
