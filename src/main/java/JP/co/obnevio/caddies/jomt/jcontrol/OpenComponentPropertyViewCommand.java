package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import unnamed.ComponentInstancePanel;
import unnamed.PropertyTab;

/**
 * Shows in the property view the properties of the component that the component instance shown
 * is an instance of (or of the component set with setTarget).
 */
public class OpenComponentPropertyViewCommand extends OpenNewPropertyViewCommand {

    /**
     * @return the component chosen in the component instance's page, or null for another page
     *     or when none is chosen
     */
    public UModelElement getSelectedElement() {
        PropertyTab tab = getPropertyTab();
        // Other tabs of the property view hold no component, so they give null and execute does
        // nothing.
        if (tab instanceof ComponentInstancePanel) {
            return ((ComponentInstancePanel) tab).getSelectedClassifier();
        }
        return null;
    }
}
