package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import java.util.ArrayList;
import java.util.List;

/**
 * The selection of a diagram editor: the presentations of its diagram that are selected, in the
 * order they were selected. Each change is told to the editor's listeners as a "selection"
 * property change, whose new value is the selected presentations.
 */
public class SelectionHandler {

    private final DiagramView view;

    /**
     * Selected presentations in the order they were selected; select keeps each one in the list at
     * most once.
     */
    private final List selected = new ArrayList();

    /**
     * @param view the editor whose diagram's presentations are selected
     */
    public SelectionHandler(DiagramView view) {
        this.view = view;
    }

    /**
     * Deselects every presentation.
     */
    public void clearSelection() {
        // Nothing is selected, so nothing changes and the listeners are not told.
        if (selected.isEmpty()) {
            return;
        }
        selected.clear();
        fireSelectionChanged();
    }

    /**
     * Selects every presentation of the editor's diagram.
     */
    public void selectAll() {
        selected.clear();
        selected.addAll(view.getDiagram().getPresentations());
        fireSelectionChanged();
    }

    /**
     * Adds the presentation to the selection; one already selected stays where it is.
     */
    public void select(IUPresentation presentation) {
        if (selected.contains(presentation)) {
            return;
        }
        selected.add(presentation);
        fireSelectionChanged();
    }

    /**
     * Takes the presentation out of the selection; one not selected is left alone.
     */
    public void deselect(IUPresentation presentation) {
        if (selected.remove(presentation)) {
            fireSelectionChanged();
        }
    }

    /**
     * Tells whether the presentation is selected.
     */
    public boolean isSelected(IUPresentation presentation) {
        return selected.contains(presentation);
    }

    public UPresentation[] getSelectedPresentations() {
        // Every selected presentation must be a UPresentation; any other IUPresentation makes
        // toArray throw ArrayStoreException.
        return (UPresentation[]) selected.toArray(new UPresentation[selected.size()]);
    }

    private void fireSelectionChanged() {
        // Each event carries a new array, so a listener that changes it leaves the selection as it
        // was.
        view.firePropertyChange("selection", null, getSelectedPresentations());
    }
}
