package unnamed;

import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

/**
 * A view of the property view whose content a presenter loads from the model; it holds the
 * views shown inside it (its child views).
 */
public abstract class PresenterView extends JPanel implements ComponentView {

    /**
     * JPanel is serializable, so the class declares its own serial version.
     */
    private static final long serialVersionUID = 1L;

    /** Loads the model into this view and tells whether the user changed what it shows. */
    protected ElementPresenter presenter = new ElementPresenter();

    /** The views shown inside this one (ComponentView). */
    private final List childViews = new ArrayList();

    public PresenterView() {
    }

    /**
     * @return the views shown inside this one, in the order they were added
     */
    public List getChildViews() {
        // This is the live list, not a copy: changing it changes which views updateChildren
        // reaches.
        return childViews;
    }

    /**
     * Adds a view shown inside this one.
     *
     * @param view the view
     */
    public void addChildView(ComponentView view) {
        childViews.add(view);
    }

    /**
     * Brings every child view up to date.
     */
    public void updateChildren() {
        // Children are updated in the order added; every entry must be a ComponentView, or the
        // cast throws ClassCastException.
        for (int i = 0; i < childViews.size(); i++) {
            ((ComponentView) childViews.get(i)).updateView();
        }
    }

    /**
     * Hands a focus change of the view to its focus listeners.
     *
     * @param e the focus event
     */
    public void processFocus(FocusEvent e) {
        // processFocusEvent is protected in Component; this lets other classes hand a focus event
        // to the view's focus listeners.
        processFocusEvent(e);
    }
}
