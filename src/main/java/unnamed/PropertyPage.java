package unnamed;

/**
 * The page of the property view that shows one element, with the controller that edits it.
 */
public class PropertyPage {

    private final ElementController editor;

    /**
     * @param editor the controller of the element shown
     */
    public PropertyPage(ElementController editor) {
        this.editor = editor;
    }

    /**
     * @return the controller of the element shown
     */
    public ElementController getEditor() {
        return editor;
    }
}
