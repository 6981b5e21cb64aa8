package unnamed;

import java.util.HashMap;
import java.util.MissingResourceException;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

/**
 * Builds popup menus from a resource bundle, in the menu form read by BaseActionManager: the key
 * of a popup lists its entries, each under "popup key.entry name", "-" for a separator. An entry
 * with an ".action" key is an item running that command, labelled by ".label" with the optional
 * ".mnemonic" and ".accelerator" keys; an entry without one is a sub menu.
 * <p>
 * An item runs the action given to setActions under its command's name, whose enabled state it
 * follows; without one it runs the command itself through an ActionItem.
 */
public class MenuItemFactory extends BaseActionManager {

    private final MultiResourceBundle resources;

    /**
     * @param resources the bundle the popups are defined in
     */
    public MenuItemFactory(MultiResourceBundle resources) {
        this.resources = resources;
        this.actionMap = new HashMap<Object, Action>();
    }

    /**
     * Registers the actions that items run instead of a command, each under its NAME value; an
     * action replaces one of the same name.
     */
    public void setActions(Action[] actions) {
        for (int i = 0; i < actions.length; i++) {
            actionMap.put(actions[i].getValue(Action.NAME), actions[i]);
        }
    }

    /**
     * Builds the popup menu defined under the key. A key that is not defined gives an empty
     * popup.
     *
     * @param key resource key of the popup, e.g. "diagramview.popupmenu.usecase_description_popup"
     * @return a new popup menu
     */
    public JPopupMenu getMenuItem(String key) {
        JPopupMenu popup = new JPopupMenu();
        popup.setName(key);
        String[] entries = resources.getStringArray(key);
        for (int i = 0; i < entries.length; i++) {
            if (entries[i].equals("-")) {
                popup.addSeparator();
                continue;
            }
            String entryKey = key + "." + entries[i];
            String command = findString(entryKey + ".action");
            if (command == null) {
                popup.add(createMenu(resources, entryKey));
                continue;
            }
            JMenuItem item = new JMenuItem(resources.getString(entryKey + ".label"));
            String mnemonic = findString(entryKey + ".mnemonic");
            if (mnemonic != null && mnemonic.length() > 0) {
                item.setMnemonic(Character.toUpperCase(mnemonic.charAt(0)));
            }
            String accelerator = findString(entryKey + ".accelerator");
            if (accelerator != null) {
                item.setAccelerator(KeyStroke.getKeyStroke(accelerator));
            }
            bind(item, command);
            popup.add(item);
        }
        return popup;
    }

    /**
     * Creates an item that runs the command through an ActionItem.
     *
     * @param label the text of the item
     * @param command the command string, e.g. "OpenHyperlinkFromIcon%0"
     * @param icon the icon of the item; null, or a holder of a null icon, for none
     * @return a new menu item
     */
    public static JMenuItem createMenuItem(String label, String command, IconHolder icon) {
        JMenuItem item = new JMenuItem(label);
        if (icon != null) {
            item.setIcon(icon.getIcon());
        }
        item.setActionCommand(command);
        item.setName(command);
        item.addActionListener(new ActionItem(command));
        return item;
    }

    /**
     * Returns the value of an optional key, or null when it is missing.
     */
    private String findString(String key) {
        try {
            return resources.getString(key);
        } catch (MissingResourceException e) {
            return null;
        }
    }
}
