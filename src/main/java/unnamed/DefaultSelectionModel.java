/*
 * Copies the selection array both on the way in and on the way out, so caller and model never
 * share an array.
 */
package unnamed;

/**
 * The selection model the default service locator gives each view. It holds the view's selection,
 * which is empty when the view is created, and edits nothing (see DefaultEditContext).
 */
public class DefaultSelectionModel extends DefaultEditContext implements SelectionModel {

    private Object[] selection = new Object[0];

    public DefaultSelectionModel() {
    }

    /**
     * Returns a copy of the selection, so callers cannot change it.
     */
    public Object[] getSelection() {
        return selection.clone();
    }

    /**
     * Keeps a copy of the selection, so the caller's array may change afterwards.
     */
    public void setSelection(Object[] selection) {
        // A null argument throws NullPointerException here.
        this.selection = selection.clone();
    }
}
