package unnamed;

/**
 * The selection of a view (ModelSource.selectionModel), which is also the view's edit context.
 */
public interface SelectionModel extends EditContext {

    /**
     * Returns the selected objects, first selected first; empty when nothing is selected.
     */
    Object[] getSelection();
}
