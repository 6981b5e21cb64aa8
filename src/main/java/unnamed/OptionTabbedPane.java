package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import javax.swing.JTabbedPane;

/**
 * The pane the property view shows for one kind of element (ModelPaneManager names the pane of
 * each kind): its pages are the property tabs of the element, one tab a page.
 */
public abstract class OptionTabbedPane extends JTabbedPane {

    private static final long serialVersionUID = 1L;

    /**
     * Adds a page, titled with the tab's title.
     *
     * @param page the property tab
     */
    public void addPage(PropertyTab page) {
        // The title is read once, when the page is added.
        addTab(page.getTitle(), page);
    }

    /**
     * @return the tab of the page shown, or null for a pane without pages
     */
    public PropertyTab getSelectedTab() {
        // Every page comes from addPage, so the selected component is always a PropertyTab.
        return (PropertyTab) getSelectedComponent();
    }

    /**
     * Returns the element the pages edit when the element is shown: the element itself; a pane
     * whose pages edit another element (the instance of an attribute link) gives that one.
     *
     * @param element the element shown
     * @return the element the pages edit
     */
    public UModelElement resolveElement(UModelElement element) {
        return element;
    }

    /**
     * Shows the element in every page: each tab follows the changes of the element it edits
     * (resolveElement) from now on and shows its values.
     *
     * @param element the element shown
     */
    public void setModelElement(UModelElement element) {
        // Resolved once, so every page edits the same element.
        UModelElement edited = resolveElement(element);
        for (int i = 0; i < getTabCount(); i++) {
            PropertyTab tab = (PropertyTab) getComponentAt(i);
            tab.setModelElement(edited);
            // A page gets its element and starts following it before it is built and filled, so
            // refresh reads the new element.
            tab.setObserving(true);
            tab.ensureInitialized();
            tab.refresh();
        }
    }

    /**
     * Makes every page stop following its element, when the pane is no longer shown.
     */
    public void detach() {
        for (int i = 0; i < getTabCount(); i++) {
            PropertyTab tab = (PropertyTab) getComponentAt(i);
            // A page that was never given an element is left as it is.
            if (tab.getModelElement() != null) {
                tab.setObserving(false);
                tab.detach();
            }
        }
    }
}
