package unnamed;

import java.util.Collections;
import java.util.List;

/**
 * The page of the default pane (DefaultPanel), shown for an element whose kind has no pane of its
 * own: it shows no property and offers none to edit.
 */
public class EmptyPage extends PropertyTab {

    private static final long serialVersionUID = 1L;

    /**
     * The page holds no control.
     */
    public void buildContents() {
        // Nothing is shown on this page.
    }

    /**
     * @return an empty list, nothing can be entered
     */
    public List getSelectableItems() {
        return Collections.EMPTY_LIST;
    }

    public String getTitle() {
        return localize("projectview.tab.base.label");
    }

    /**
     * The page shows none of the element's values, so there is nothing to bring up to date.
     */
    public void updateView() {
        // No value is shown.
    }
}
