package unnamed;

/**
 * Base of the views that have a selection: each gets its selection model from the service
 * locator.
 */
public abstract class ModelSource {

    /** The selection model of this view. */
    protected Object selectionModel = ServiceLocator.getInstance().getToolFactory();
}
