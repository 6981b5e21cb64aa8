package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Observable;
import java.util.Observer;

/**
 * What the property view edits while it shows an element: the element, in the page of the
 * element's pane that is shown, with the values the user changed on that page.
 */
public class ElementEditContext implements EditContext, Observer {

    private final UElement target;

    private final OptionTabbedPane pane;

    /** The values each page of the pane showed from the model, copied when they were shown. */
    private final Map shownValues = new HashMap();

    /**
     * Remembers what the pages show and follows their elements after them: the pages, which
     * follow their elements since the pane was given the element, show the new values when this
     * context hears of a change.
     *
     * @param target the element shown
     * @param pane the pane that shows it
     */
    public ElementEditContext(UElement target, OptionTabbedPane pane) {
        this.target = target;
        this.pane = pane;
        update(null, null);
        for (int i = 0; i < pane.getTabCount(); i++) {
            PropertyTab tab = (PropertyTab) pane.getComponentAt(i);
            if (tab.getModelElement() != null) {
                tab.getModelElement().addObserver(this);
            }
        }
    }

    public UElement getTarget() {
        return target;
    }

    /**
     * @return the tab of the page shown, or null for a pane without pages
     */
    public PropertyTab getPropertyTab() {
        return pane.getSelectedTab();
    }

    /**
     * @return the values the user changed on the page shown, one ModelParameters per element
     *     they are for (a value the page shows as it showed it from the model is left out);
     *     ModelUpdateCommand applies those that differ from the model
     */
    public List getParameters() {
        PropertyTab tab = getPropertyTab();
        if (tab == null) {
            return Collections.EMPTY_LIST;
        }
        tab.ensureInitialized();
        List shown = (List) shownValues.get(tab);
        List changed = new ArrayList();
        for (Iterator it = tab.getSelectableItems().iterator(); it.hasNext();) {
            ModelParameters values = (ModelParameters) it.next();
            Map before = shown == null ? null : findShown(shown, values);
            // Values the page did not show from the model are the user's as they stand.
            if (before == null) {
                changed.add(values);
                continue;
            }
            ModelParameters entered = new ModelParameters(values.getModel(),
                    values.getActionType(), values.getClassType());
            for (Iterator keys = values.keySet().iterator(); keys.hasNext();) {
                Object key = keys.next();
                if (!before.containsKey(key) || !Objects.equals(before.get(key), values.get(key))) {
                    entered.put(key, values.get(key));
                }
            }
            if (!entered.isEmpty()) {
                changed.add(entered);
            }
        }
        return changed;
    }

    /**
     * Copies what each page shows from the model, when the pane is built and after each change
     * of an element the pages follow.
     */
    public void update(Observable element, Object change) {
        for (int i = 0; i < pane.getTabCount(); i++) {
            PropertyTab tab = (PropertyTab) pane.getComponentAt(i);
            tab.ensureInitialized();
            List copies = new ArrayList();
            for (Iterator it = tab.getSelectableItems().iterator(); it.hasNext();) {
                ModelParameters values = (ModelParameters) it.next();
                ModelParameters copy = new ModelParameters(values.getModel(),
                        values.getActionType(), values.getClassType());
                copy.putAll(values);
                copies.add(copy);
            }
            shownValues.put(tab, copies);
        }
    }

    /**
     * Stops following the elements of the pages, when the pane is no longer shown.
     */
    public void detach() {
        for (int i = 0; i < pane.getTabCount(); i++) {
            PropertyTab tab = (PropertyTab) pane.getComponentAt(i);
            if (tab.getModelElement() != null) {
                tab.getModelElement().deleteObserver(this);
            }
        }
    }

    /*
     * The copy of the values shown for the same element and action, or null for values the page
     * did not show then (a row the user added, an element still to be created).
     */
    private static Map findShown(List shown, ModelParameters values) {
        if (values.getModel() == null) {
            return null;
        }
        for (Iterator it = shown.iterator(); it.hasNext();) {
            ModelParameters copy = (ModelParameters) it.next();
            if (copy.getModel() == values.getModel()
                    && copy.getActionType() == values.getActionType()) {
                return copy;
            }
        }
        return null;
    }
}
