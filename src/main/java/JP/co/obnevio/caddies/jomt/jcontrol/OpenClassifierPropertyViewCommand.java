/*
 * Picks the model element for a new property view from the current property tab, for the three
 * panel kinds that can supply one.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import unnamed.ClassifierElementPanel;
import unnamed.ElementPropertyPanel;
import unnamed.ObjectFlowBasePanel;
import unnamed.PropertyTab;

public class OpenClassifierPropertyViewCommand extends OpenNewPropertyViewCommand {
    
    /**
     * Panel types are checked in order and the first match wins. Any other tab, including null,
     * gives null, since instanceof is false for null.
     */
    public UModelElement getSelectedElement() {
        UModelElement result = null;
        PropertyTab selectedPanel = getPropertyTab();
        if (selectedPanel instanceof ClassifierElementPanel) {
            ClassifierElementPanel panel = (ClassifierElementPanel) selectedPanel;
            result = panel.getClassifierElement();
        } else if (selectedPanel instanceof ElementPropertyPanel) {
            result = ((ElementPropertyPanel) selectedPanel).getModelElement();
        } else if (selectedPanel instanceof ObjectFlowBasePanel) {
            result = ((ObjectFlowBasePanel) selectedPanel).getSelectedClassifier();
        }
        return result;
    }
    
}
