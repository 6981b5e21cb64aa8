package unnamed;

/**
 * The property view of the main window: it shows the properties of one element at a time, in
 * an element view whose page (getTarget) holds the controller of that element.
 */
public class PropertyView {

    private ElementView elementView;

    private PropertyPage target;

    /**
     * Builds the view showing what the service locator's edit context edits (nothing, until an
     * element is shown).
     */
    public PropertyView() {
        show(ServiceLocator.getInstance().getElementFactory());
    }

    /**
     * Shows what the edit context edits (its element, in its property tab, with the values the
     * user enters): the element view and the page are built anew for it.
     *
     * @param context what the view is to edit
     */
    public void show(EditContext context) {
        ElementController controller = new ElementController(context);
        elementView = new ElementView(controller);
        target = new PropertyPage(controller);
    }

    /**
     * @return the element view in which the properties are edited
     */
    public ElementView getElementView() {
        return elementView;
    }

    /**
     * @return the page of the element shown
     */
    public PropertyPage getTarget() {
        return target;
    }
}
