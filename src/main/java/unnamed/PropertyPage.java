package unnamed;

/**
 * The page of the property view that shows one element: the controller that edits it and the
 * pane whose tabs show its properties.
 */
public class PropertyPage {

    private final ElementController editor;

    private final OptionTabbedPane tabs;

    /**
     * @param editor the controller of the element shown
     * @param tabs the pane of the element, or null when no element is shown
     */
    public PropertyPage(ElementController editor, OptionTabbedPane tabs) {
        this.editor = editor;
        // tabs may be null, so callers test getTabs before using it, as PropertyView does.
        this.tabs = tabs;
    }

    /**
     * @return the controller of the element shown
     */
    public ElementController getEditor() {
        return editor;
    }

    /**
     * @return the pane whose tabs show the element's properties, or null when none is shown
     */
    public OptionTabbedPane getTabs() {
        return tabs;
    }
}
