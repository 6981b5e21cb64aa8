package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import unnamed.AppContext;
import unnamed.BaseCommand;
import unnamed.NodeUserData;

/**
 * Shows the properties of a model element: the element becomes the selection of the main
 * window's editing context, whose properties the property view shows.
 */
public class OpenPropertyViewCommand extends BaseCommand {

    /** The element whose properties are shown, or null. */
    private UModelElement modelElement;

    public void setModelElement(UModelElement modelElement) {
        this.modelElement = modelElement;
    }

    /**
     * Makes the element the selection; nothing happens without an element.
     */
    public void execute() {
        if (modelElement == null) {
            return;
        }
        // The selection holds just this one element, wrapped with a null second value. The
        // property view shows whatever this selection source holds.
        AppContext.viewManager.getSelectionSource().setSelectedObjects(
                new Object[] {new NodeUserData(modelElement, null)});
    }
}
