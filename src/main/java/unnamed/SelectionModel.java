package unnamed;

/**
 * The selection of a view (ModelSource.selectionModel), which is also the view's edit context.
 */
public interface SelectionModel extends EditContext {

    /**
     * Returns the selected objects, first selected first; empty when nothing is selected.
     */
    Object[] getSelection();

    /**
     * Replaces the selection, as the view with the focus reports what the user selected in it.
     *
     * @param selection the selected objects, first selected first
     */
    void setSelection(Object[] selection);
}
