package unnamed;

import java.awt.Component;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * PopupMenu on a Swing popup menu. Its entries are handed out as MenuItemImpl on the popup's
 * JMenuItem components; separators are left out.
 */
public class SwingMenuAdapter implements PopupMenu {

    private final JPopupMenu popup;

    public SwingMenuAdapter(JPopupMenu popup) {
        this.popup = popup;
    }

    /**
     * Returns the Swing popup menu, to add or remove items directly.
     */
    public JPopupMenu getPopupComponent() {
        return popup;
    }

    public void show(Component invoker, int x, int y) {
        popup.show(invoker, x, y);
    }

    public MenuComponent[] getMenuItems() {
        Component[] components = popup.getComponents();
        // Counted first so the array is exactly as long as the menu items; separators and other
        // components would otherwise leave null slots at the end.
        int count = 0;
        for (int i = 0; i < components.length; i++) {
            if (components[i] instanceof JMenuItem) {
                count++;
            }
        }
        MenuComponent[] items = new MenuComponent[count];
        int n = 0;
        for (int i = 0; i < components.length; i++) {
            if (components[i] instanceof JMenuItem) {
                // A new MenuItemImpl is made on each call, so two calls give different wrappers of
                // the same JMenuItem.
                items[n++] = new MenuItemImpl((JMenuItem) components[i]);
            }
        }
        return items;
    }
}
