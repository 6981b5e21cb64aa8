package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import java.util.Collections;
import java.util.List;

/**
 * What the property view edits while it shows an element: the element, in the page of the
 * element's pane that is shown, with the values that page holds.
 */
public class ElementEditContext implements EditContext {

    private final UElement target;

    private final OptionTabbedPane pane;

    /**
     * @param target the element shown
     * @param pane the pane that shows it
     */
    public ElementEditContext(UElement target, OptionTabbedPane pane) {
        this.target = target;
        this.pane = pane;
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
     * @return the values the page shown holds, one ModelParameters per element they are for;
     *     ModelUpdateCommand applies those that differ from the model
     */
    public List getParameters() {
        PropertyTab tab = getPropertyTab();
        if (tab == null) {
            return Collections.EMPTY_LIST;
        }
        tab.ensureInitialized();
        return tab.getSelectableItems();
    }
}
