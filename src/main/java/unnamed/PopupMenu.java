package unnamed;

import java.awt.Component;

/**
 * A popup menu of the program, as the diagram editors and the property views show it.
 */
public interface PopupMenu {

    /**
     * Shows the menu at the point (x, y) of the invoker's coordinates.
     */
    void show(Component invoker, int x, int y);

    /**
     * Returns the entries of the menu, in order.
     */
    MenuComponent[] getMenuItems();
}
