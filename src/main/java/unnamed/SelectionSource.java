package unnamed;

import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SelectionSource extends ModelSource {

    /** The delegate that keeps the selection of the view's table (a TableDelegate). */
    protected Object delegate;

    /** The holder of the table the view shows. */
    private Object tableHolder;

    /** The panel the view shows. */
    private CursorManager content;

    /** True when the view's selection is to be handed on at the next update of the view. */
    private boolean modified;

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

    /**
     * Adds the item to the selection model's selection.
     */
    public void addSelection(ColorPalette item) {
        Object[] selection = ( (SelectionModel)selectionModel ).getSelection();
        List items = new ArrayList();
        if (selection != null) {
            items.addAll(Arrays.asList(selection));
        }
        items.add(item);
        ( (SelectionModel)selectionModel ).setSelection(items.toArray());
    }

    /**
     * Sets the holder of the view's table; the view's selection is kept by a TableDelegate on it.
     */
    public void setTableHolder(Object tableHolder) {
        this.tableHolder = tableHolder;
        this.delegate = new TableDelegate((TableHolder) tableHolder);
    }

    public Object getTableHolder() {
        return tableHolder;
    }

    /**
     * Sets the panel the view shows where the program places its views.
     */
    public void setContent(CursorManager content) {
        this.content = content;
    }

    public CursorManager getContent() {
        return content;
    }

    /**
     * @param modified true when the view's selection changed and is to be handed on
     */
    public void setModified(boolean modified) {
        this.modified = modified;
    }

    /**
     * The view is used (it gained the focus or the user selected in it): it becomes the view of
     * the main window's editing context.
     */
    public void handleFocus(FocusEvent event) {
        AppContext.viewManager.getDiagramEditor().setActiveView(this, null);
    }

    /**
     * Hands the view's selection, when it changed, to the program's selection, which the property
     * view shows.
     */
    public void updateView() {
        if (modified) {
            modified = false;
            AppContext.viewManager.getSelectionSource().setSelectedObjects(getSelectedObjects());
        }
    }

    public EditContext getActiveContext() {
        return ServiceLocator.getInstance().getToolFactory();
    }
}
