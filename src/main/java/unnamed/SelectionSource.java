package unnamed;

public class SelectionSource extends ModelSource {

    /**
     * Assumes selectionModel is a SelectionModel.
     */
    public Object[] getSelectedObjects() {
        return ( (SelectionModel)selectionModel ).getSelection();
    }

    /**
     * Replaces the selection with what the user selected in the view that has the focus.
     */
    public void setSelectedObjects(Object[] objects) {
        ( (SelectionModel)selectionModel ).setSelection(objects);
    }

    public EditContext getActiveContext() {
        return ServiceLocator.getInstance().getToolFactory();
    }
}
