package unnamed;

public class SelectionSource extends ModelSource {

    /**
     * Assumes selectionModel is a SelectionModel.
     */
    public Object[] getSelectedObjects() {
        return ( (SelectionModel)selectionModel ).getSelection();
    }

    public EditContext getActiveContext() {
        return ServiceLocator.getInstance().getToolFactory();
    }
}
