/*
 * Picks the attribute selected in the attribute table of the current property tab as the element
 * for a new property view.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import unnamed.AttributePropertyPanel;
import unnamed.PropertyTab;

public class OpenAttributePropertyViewCommand extends OpenNewPropertyViewCommand {
    
    /**
     * Maps the selected table row to the owner classifier's structural feature at the same index,
     * so rows must follow that list's order. Returns null for another kind of tab, for no selected
     * row (-1), or when that feature is not an attribute.
     */
    public UModelElement getSelectedElement() {
        PropertyTab selectedPanel = getPropertyTab();
        if (!(selectedPanel instanceof AttributePropertyPanel)) {
            return null;
        }
        AttributePropertyPanel attributePanel = (AttributePropertyPanel) selectedPanel;
        int row = attributePanel.getTable().getSelectedRow();
        UClassifier uClassifier = attributePanel.getOwnerClassifier();
        if (row >= 0) {
            UModelElement o = (UModelElement) uClassifier.getStructuralFeatures().get(row);
            if (o instanceof UAttribute) {
                return o;
            }
        }
        return null;
    }
    
}
