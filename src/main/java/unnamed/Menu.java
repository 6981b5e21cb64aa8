package unnamed;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * A menu of the main window's menu bar, on its Swing menu. Its items are handed out as
 * MenuItemImpl on the Swing items; a menu built from resources is named by its resource key.
 */
public class Menu {

    /**
     * The Swing menu is wrapped, not copied, so changes made here show in the menu bar at once.
     */
    private final JMenu menu;

    public Menu(JMenu menu) {
        this.menu = menu;
    }

    public String getName() {
        return menu.getName();
    }

    /**
     * Returns the number of entries, separators included.
     */
    public int getItemCount() {
        return menu.getItemCount();
    }

    /**
     * Returns the entry at the index, or null for a separator.
     */
    public MenuItem getItem(int index) {
        JMenuItem item = menu.getItem(index);
        // Swing returns null for a separator or any entry that is no JMenuItem, so indexes still
        // count separators.
        return item == null ? null : new MenuItemImpl(item);
    }

    /**
     * Removes the entry at the index.
     */
    public void removeItem(int index) {
        menu.remove(index);
    }

    /**
     * Removes every entry.
     */
    public void removeAll() {
        menu.removeAll();
    }

    /**
     * Adds an item at the end; the item must be a MenuItemImpl.
     */
    public void addItem(MenuItem item) {
        // Any other MenuItem implementation fails here with a ClassCastException.
        menu.add(((MenuItemImpl) item).getItem());
    }
}
