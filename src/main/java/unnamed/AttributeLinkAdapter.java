/*
 * Tabbed option pane with one object page; its element resolution takes the parent's result first,
 * then swaps an attribute link for the instance it belongs to.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAttributeLink;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * UAttributeLink 用のデリゲータ。
 * UAttributeLink の場合は所属する Instance 側へ委譲する。
 * 
 */
public class AttributeLinkAdapter extends OptionTabbedPane {

	
	/**
	 * AttributeLinkAdapter を生成する。
	 */
	public AttributeLinkAdapter() {
		addPage(new ObjectPanel());
	}
	
	
	public UModelElement resolveElement(UModelElement arg) {
		UModelElement element = super.resolveElement(arg);
		if (element instanceof UAttributeLink) {
			return ((UAttributeLink)element).getInstance();
		}
		// Any other result, null included, passes through as the parent resolved it.
		return element;
	}


}
