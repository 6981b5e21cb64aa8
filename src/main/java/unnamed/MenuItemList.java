package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The menus of a menu bar, in order.
 */
public class MenuItemList {

    private final List menus;

    /**
     * @param menus the menus (Menu), in order
     */
    public MenuItemList(List menus) {
        // Copied, so later changes to the caller's list do not show here.
        this.menus = new ArrayList(menus);
    }

    public int size() {
        return menus.size();
    }

    public Menu get(int index) {
        return (Menu) menus.get(index);
    }
}
