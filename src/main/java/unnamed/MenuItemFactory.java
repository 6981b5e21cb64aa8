package unnamed;

import java.util.HashMap;
import java.util.MissingResourceException;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.MenuElement;

/**
 * Builds popup menus and mode tool bars from a resource bundle, in the menu form read by
 * BaseActionManager: the key of a popup lists its entries, each under "popup key.entry name",
 * "-" for a separator. An entry with an ".action" key is an item running that command, labelled
 * by ".label" with the optional ".mnemonic", ".accelerator" and ".check" keys; an entry without
 * one is a sub menu. An entry that is itself a key (it holds a '.') is read under that key and
 * not under the popup's, so that a sub menu filled by the program, such as
 * "diagramview.popupmenu.delete_attribute", is found under the same command in every popup.
 * <p>
 * An item runs the action given to setActions under its command's name, whose enabled state it
 * follows; without one it runs the command itself through an ActionItem, and a mode tool bar's
 * button selects the tool its command names through the mode manager (AppContext.modeManager).
 */
public class MenuItemFactory extends BaseActionManager {

    private final MultiResourceBundle resources;

    /**
     * @param resources the bundle the popups are defined in
     */
    public MenuItemFactory(MultiResourceBundle resources) {
        this.resources = resources;
        // Starts empty, so until setActions runs every item falls back to running its own command.
        this.actionMap = new HashMap<Object, Action>();
    }

    /**
     * Registers the actions that items run instead of a command, each under its NAME value; an
     * action replaces one of the same name.
     */
    public void setActions(Action[] actions) {
        for (int i = 0; i < actions.length; i++) {
            // A later action with the same NAME replaces the earlier one, and an action without a
            // NAME is stored under null.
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
            // A separator is the literal "-" and has no keys of its own.
            if (entries[i].equals("-")) {
                popup.addSeparator();
                continue;
            }
            String entryKey = entries[i];
            // A bare name is qualified by the popup key, so "copy" in popup "a.popup" is read as
            // "a.popup.copy". A name holding a '.' is used as it stands.
            if (entryKey.indexOf('.') < 0) {
                entryKey = key + "." + entryKey;
            }
            String command = hasMenu(entryKey + ".action");
            // Without an .action key the entry is a sub menu, built from its own list.
            if (command == null) {
                popup.add(createMenu(resources, entryKey));
                continue;
            }
            JMenuItem item = createItem(resources, entryKey);
            // Only the first character counts, upper-cased, so "f" and "File" give the same
            // mnemonic. An empty value sets none.
            String mnemonic = hasMenu(entryKey + ".mnemonic");
            if (mnemonic != null && mnemonic.length() > 0) {
                item.setMnemonic(Character.toUpperCase(mnemonic.charAt(0)));
            }
            String accelerator = hasMenu(entryKey + ".accelerator");
            if (accelerator != null) {
                // KeyStroke.getKeyStroke returns null for a string it cannot parse, which leaves
                // the item without an accelerator.
                item.setAccelerator(KeyStroke.getKeyStroke(accelerator));
            }
            bind(item, command);
            popup.add(item);
        }
        return popup;
    }

    /**
     * Builds the mode tool bar defined under the key, in the menu form: each entry is a toggle
     * button running its command (for a mode, the mode's name), labelled by ".label" with the
     * optional ".tooltip"; "-" is a separator. An entry without an ".action" key is a group: a
     * tool bar nested in this one, whose own entries are ModeButtons. A key that is not defined
     * gives an empty tool bar.
     *
     * @param key resource key of the tool bar, e.g. "diagramview.modetoolbar.class_modetoolbar"
     * @return a new tool bar
     */
    public JToolBar getToolBar(String key) {
        return getToolBar(key, new JToolBar());
    }

    /**
     * Fills a tool bar of the caller's kind (a flow chart's CustomizeToolBar) with the mode tool
     * bar defined under the key, as getToolBar(String) does.
     *
     * @param key resource key of the tool bar
     * @param toolBar the empty tool bar to fill
     * @return the tool bar, filled
     */
    public JToolBar getToolBar(String key, JToolBar toolBar) {
        // The tool bar is fixed in place, and so is each nested group below.
        toolBar.setFloatable(false);
        toolBar.setName(key);
        String[] entries = resources.getStringArray(key);
        for (int i = 0; i < entries.length; i++) {
            if (entries[i].equals("-")) {
                toolBar.addSeparator();
                continue;
            }
            // Unlike a popup entry, a tool bar entry is always qualified by the tool bar key, even
            // when it holds a '.'.
            String entryKey = key + "." + entries[i];
            String command = hasMenu(entryKey + ".action");
            if (command != null) {
                toolBar.add(createToolButton(new JToggleButton(), entryKey, command));
                continue;
            }
            // A group's members are read with getString, not hasMenu. A member without an .action
            // key therefore throws MissingResourceException and stops the build. Members cannot be
            // separators or groups.
            JToolBar group = new JToolBar();
            group.setFloatable(false);
            group.setName(entryKey);
            String[] members = resources.getStringArray(entryKey);
            for (int j = 0; j < members.length; j++) {
                String memberKey = entryKey + "." + members[j];
                group.add(createToolButton(new ModeButton(), memberKey,
                        resources.getString(memberKey + ".action")));
            }
            toolBar.add(group);
        }
        return toolBar;
    }

    /**
     * Returns the first item among the elements and their sub menus, searched depth first,
     * whose action command is the command; a sub menu's is its resource key. Null when there is
     * none.
     *
     * @param elements the elements of a menu, such as a popup's getSubElements()
     * @param command the action command to find
     */
    public static JMenuItem findMenuItem(MenuElement[] elements, String command) {
        for (int i = 0; i < elements.length; i++) {
            // A JMenu is a JMenuItem too, so a sub menu is tested against its own command before
            // its children. The command must not be null.
            if (elements[i] instanceof JMenuItem
                    && command.equals(((JMenuItem) elements[i]).getActionCommand())) {
                return (JMenuItem) elements[i];
            }
            // Searches depth first and the first match wins, so a command repeated deeper or later
            // in the menu is never returned.
            JMenuItem item = findMenuItem(elements[i].getSubElements(), command);
            if (item != null) {
                return item;
            }
        }
        return null;
    }

    /**
     * Makes the button of a tool bar entry run its command: a registered action of that name, or
     * else the mode manager, which sets the tool the command names, or runs a command that is no
     * tool at once.
     */
    private AbstractButton createToolButton(AbstractButton button, String entryKey,
            String command) {
        // A missing .label throws MissingResourceException. A missing .tooltip gives null, which
        // leaves the button without a tool tip.
        button.setText(resources.getString(entryKey + ".label"));
        button.setToolTipText(hasMenu(entryKey + ".tooltip"));
        // Not focusable, so clicking the button leaves the keyboard focus where it was.
        button.setFocusable(false);
        // A registered action takes precedence over the mode manager. Such a button is given no
        // name or command here.
        if (actionMap.get(command) != null) {
            bind(button, command);
            return button;
        }
        // A palette button selects its tool (its command names the tool) on the editor; a toggle
        // whose command is a key of the mode tool bars (the lock) only holds its own on/off
        // state, which the editor's tools read.
        button.setActionCommand(command);
        button.setName(command);
        if (!command.startsWith("diagramview.modetoolbar.")) {
            button.addActionListener(AppContext.modeManager);
        }
        return button;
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
        // A null holder sets no icon. A holder with a null icon sets null, which for a new item is
        // the same.
        if (icon != null) {
            item.setIcon(icon.getIcon());
        }
        item.setActionCommand(command);
        // The name is the command too, so MenuItem.getName returns the command for such items.
        item.setName(command);
        item.addActionListener(new ActionItem(command));
        return item;
    }

    /**
     * Returns the value of an optional key, or null when it is missing: for the key of a popup,
     * its entries as the bundle lists them, null when the bundle defines no popup under it.
     *
     * @param key resource key
     */
    public String hasMenu(String key) {
        try {
            return resources.getString(key);
        } catch (MissingResourceException e) {
            return null;
        }
    }
}
