package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import unnamed.PropertyTab;
import unnamed.SequenceDiagramPanel;

/**
 * Shows in the property view the properties of the sequence diagram the interaction use shown
 * refers to (or of the diagram set with setTarget).
 */
public class OpenSequenceDiagramPropertyViewCommand extends OpenNewPropertyViewCommand {

    /**
     * @return the diagram chosen in the interaction use's page, or null for another page or
     *     when none is chosen
     */
    public UModelElement getSelectedElement() {
        // Only the sequence diagram page gives a diagram. Any other page, or a null tab, falls
        // through to null.
        PropertyTab tab = getPropertyTab();
        if (tab instanceof SequenceDiagramPanel) {
            return ((SequenceDiagramPanel) tab).getDiagram();
        }
        return null;
    }
}
