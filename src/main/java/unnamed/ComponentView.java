package unnamed;

/**
 * A view of the property view's tree of views: it shows part of the element being edited and
 * brings itself up to date when its parent view does.
 */
public interface ComponentView {

    /**
     * Brings what the view shows up to date with the model and with its child views.
     */
    void updateView();
}
