/*
 * Connects an alias tree table model to a ModelDocument and tracks selections through the
 * inherited delegate, which it casts to TableDelegate. setModel registers the model with the
 * document as a diagram element and binds its documentName property. setModel has to run before
 * setProjectAndRefresh, which calls the stored model. Each added selection goes to the base class
 * and then to the delegate, which later answers getSelectedObjects.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jview.AliasTreeTableModel;

import java.awt.event.FocusEvent;

public class AliasTreeController extends SelectionSource {
    private AliasTreeTableModel tableModel;
    public ModelDocument presenter;

    public AliasTreeController(ModelDocument presenter) {
        this.presenter = presenter;
    }

    public void addSelection(ColorPalette item) {
        // The base class records the item first; the cast below then requires every added item to
        // also be an ItemRef.
        super.addSelection(item);
        addToSelection((ItemRef) item);
    }

    private void addToSelection(ItemRef item) {
        getDelegate().addItem(item);
    }

    public void setModel(AliasTreeTableModel model) {
        this.tableModel = model;
        presenter.addDiagramElement(tableModel);
        presenter.bindProperty("documentName", tableModel);
    }

    public void refresh() {
    }

    public void setProjectAndRefresh(ModelDocument project) {
        tableModel.setProject(project);
        tableModel.reload();
        refresh();
    }

    public Object[] getSelectedObjects() {
        return getDelegate().getSelectedItems();
    }

    private TableDelegate getDelegate() {
        return (TableDelegate) delegate;
    }

    public void handleFocus(FocusEvent event) {
        super.handleFocus(event);
        setModified(true);
    }

    public void updateView() {
        getDelegate().flush();
        super.updateView();
    }

    public ModelDocument getPresenter() {
        return presenter;
    }

    public AliasTreeTableModel getModel2() {
        return tableModel;
    }

    public EditContext getActiveContext() {
        return ServiceLocator.getInstance().getElementFactory();
    }

    public void clearDelegate() {
        getDelegate().clear();
    }
}
