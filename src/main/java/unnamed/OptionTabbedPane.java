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
        addTab(page.getTitle(), page);
    }

    /**
     * @return the tab of the page shown, or null for a pane without pages
     */
    public PropertyTab getSelectedTab() {
        return (PropertyTab) getSelectedComponent();
    }

    /**
     * Shows the element in every page: each tab follows the element's changes from now on and
     * shows its values.
     *
     * @param element the element shown
     */
    public void setModelElement(UModelElement element) {
        for (int i = 0; i < getTabCount(); i++) {
            PropertyTab tab = (PropertyTab) getComponentAt(i);
            tab.setModelElement(element);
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
            if (tab.getModelElement() != null) {
                tab.setObserving(false);
                tab.detach();
            }
        }
    }
}
