package unnamed;

import javax.swing.Icon;

/**
 * Gives an icon, e.g. the icon of an editor or of a menu item.
 */
public interface IconSource {

    /**
     * Returns the icon; null when there is none.
     */
    Icon getIcon();
}
