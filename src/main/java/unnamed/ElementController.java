package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * The controller of an element view: it holds the edit context, that is what the view edits
 * (the element, the property tab and the values entered).
 */
public class ElementController {

    private final EditContext editContext;

    /**
     * @param editContext what the view edits
     */
    public ElementController(EditContext editContext) {
        this.editContext = editContext;
    }

    public EditContext getEditContext() {
        return editContext;
    }

    /**
     * @return the model element edited, or null when the view edits none
     */
    public UModelElement getModel() {
        UElement target = editContext.getTarget();
        return target instanceof UModelElement ? (UModelElement) target : null;
    }
}
