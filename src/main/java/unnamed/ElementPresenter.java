package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

/**
 * The presenter of an element view: it loads the edited element's values into the view's
 * property tab and tells whether the user has entered values not yet applied to the model.
 */
public class ElementPresenter {

    private ElementController controller;

    public ElementPresenter() {
    }

    public ElementController getController() {
        return controller;
    }

    public void setController(ElementController controller) {
        this.controller = controller;
    }

    /**
     * Shows the model's values in the property tab; without a controller or a tab nothing is
     * shown.
     */
    public void loadModel() {
        PropertyTab tab = getPropertyTab();
        if (tab != null) {
            tab.refreshIfInitialized();
        }
    }

    /**
     * Shows the model's values again when the element is the one edited.
     *
     * @param element the element that changed
     */
    public void refreshElement(UElement element) {
        if (controller != null && element == controller.getEditContext().getTarget()) {
            loadModel();
        }
    }

    /**
     * Brings the view up to date with the model, unless the user has entered values that are
     * not applied yet, which stay shown.
     */
    public void update() {
        if (!isModified()) {
            loadModel();
        }
    }

    /**
     * @return true when values have been entered for the edited element and not applied yet
     */
    public boolean isModified() {
        return controller != null && !controller.getEditContext().getParameters().isEmpty();
    }

    private PropertyTab getPropertyTab() {
        return controller == null ? null : controller.getEditContext().getPropertyTab();
    }
}
