package unnamed;

/**
 * An entry of a menu or popup menu, as its children are handed out by MenuItem.getChildren and
 * PopupMenu.getMenuItems.
 */
public interface MenuComponent {
}
