package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

/**
 * Loads actions, their enabling rules, the menu bar and the tool bar from resources.
 *
 * <p>Resource forms read here (lists are separated by white space):
 * <ul>
 * <li>an action list: the command strings of the actions, one ActionItem each;</li>
 * <li>an action state: the boolean properties of a source object; under "key.property" the
 * actions that are enabled while the property is true and disabled while it is false;</li>
 * <li>a menu bar: the names of its menus, each menu under "managementview.menu.name";</li>
 * <li>a menu or tool bar: the names of its entries, each entry under "menu key.entry name" and
 * "-" for a separator. An entry with an ".action" key is an item running that command, labelled
 * by ".label" with the optional ".mnemonic", ".accelerator" (a KeyStroke text) and ".tooltip",
 * and a check box item when ".check" is "true"; an entry without one is a sub menu, listed and
 * labelled the same way.</li>
 * </ul>
 * A menu is named by its key and an item by its command, so both can be found again by name.
 */
public abstract class BaseActionManager {

    /** The registered actions by name. */
    protected Map<Object, Action> actionMap;

    /**
     * Returns the action registered under the name, or null.
     */
    public Action getAction(String name) {
        // Gives null for an unregistered name.
        return actionMap.get(name);
    }

    /**
     * Creates one ActionItem for each command string listed under the key.
     */
    protected ActionItem[] loadActions(MultiResourceBundle resources, String key) {
        // One ActionItem per name, in the listed order. They are not put into actionMap here.
        String[] names = resources.getStringArray(key);
        ActionItem[] actions = new ActionItem[names.length];
        for (int i = 0; i < names.length; i++) {
            actions[i] = new ActionItem(names[i]);
        }
        return actions;
    }

    /**
     * Returns the names listed under the key that are registered actions; other names are left
     * out, so they can be given a state.
     */
    protected String[] loadActionState(MultiResourceBundle resources, String key) {
        String[] names = resources.getStringArray(key);
        List<String> registered = new ArrayList<String>();
        for (int i = 0; i < names.length; i++) {
            // Names without a registered action are dropped, so buildState never hands a null
            // action to the dispatcher.
            if (actionMap.get(names[i]) != null) {
                registered.add(names[i]);
            }
        }
        return registered.toArray(new String[registered.size()]);
    }

    /**
     * Returns the words listed under the key; none when the key is missing.
     */
    protected String[] loadStringArray(MultiResourceBundle resources, String key) {
        return resources.getStringArray(key);
    }

    /**
     * Enables or disables each named action.
     */
    protected void setActionStatus(String[] names, boolean enabled) {
        for (int i = 0; i < names.length; i++) {
            // Every name must be a registered action, since getAction gives null otherwise.
            getAction(names[i]).setEnabled(enabled);
        }
    }

    /**
     * Adds to the dispatcher the enabling rules listed under the key for changes fired by the
     * source: for each boolean property, its registered actions are enabled when it turns true
     * and disabled when it turns false. The caller registers the dispatcher with the source.
     */
    protected PropertyChangeDispatcher buildState(MultiResourceBundle resources, Object source,
                    PropertyChangeDispatcher dispatcher, String key) {
        String[] properties = resources.getStringArray(key);
        for (int i = 0; i < properties.length; i++) {
            // A property's actions are read under key.property. For example, key "state" with
            // property "modified" reads "state.modified".
            String[] names = loadActionState(resources, key + "." + properties[i]);
            Action[] actions = new Action[names.length];
            for (int j = 0; j < names.length; j++) {
                actions[j] = getAction(names[j]);
            }
            dispatcher.addHandlerPair(source, properties[i], actions, true);
        }
        return dispatcher;
    }

    /**
     * Builds the menu bar whose menus are listed under the key.
     */
    public JMenuBar createMenuBar(MultiResourceBundle resources, String key) {
        JMenuBar menuBar = new JMenuBar();
        String[] menus = resources.getStringArray(key);
        for (int i = 0; i < menus.length; i++) {
            // Menu keys always take the managementview.menu. prefix, whatever the bar's own key.
            // "file" reads managementview.menu.file.
            menuBar.add(createMenu(resources, "managementview.menu." + menus[i]));
        }
        return menuBar;
    }

    /**
     * Builds the tool bar whose buttons are listed under the key.
     */
    public JToolBar createToolBar(MultiResourceBundle resources, String key) {
        JToolBar toolBar = new JToolBar();
        // A fixed tool bar that cannot be dragged off.
        toolBar.setFloatable(false);
        String[] entries = resources.getStringArray(key);
        for (int i = 0; i < entries.length; i++) {
            if (entries[i].equals("-")) {
                toolBar.addSeparator();
                continue;
            }
            String entryKey = key + "." + entries[i];
            JButton button = new JButton(resources.getString(entryKey + ".label"));
            button.setToolTipText(findString(resources, entryKey + ".tooltip"));
            // Buttons take no focus, so a click leaves the keyboard focus where it was.
            button.setFocusable(false);
            // A tool bar entry must have ".action". getString on a missing key throws
            // MissingResourceException, since only findString catches it.
            bind(button, resources.getString(entryKey + ".action"));
            toolBar.add(button);
        }
        return toolBar;
    }

    /**
     * Builds the menu listed under the key, with its items and sub menus.
     */
    public JMenu createMenu(MultiResourceBundle resources, String key) {
        JMenu menu = new JMenu(resources.getString(key + ".label"));
        menu.setName(key);
        menu.setActionCommand(key);
        setMnemonic(menu, findString(resources, key + ".mnemonic"));
        String[] entries = resources.getStringArray(key);
        for (int i = 0; i < entries.length; i++) {
            if (entries[i].equals("-")) {
                menu.addSeparator();
                continue;
            }
            String entryKey = key + "." + entries[i];
            // An entry without ".action" is a sub menu read under its own key, so menus can nest
            // to any depth.
            String command = findString(resources, entryKey + ".action");
            if (command == null) {
                menu.add(createMenu(resources, entryKey));
                continue;
            }
            JMenuItem item = createItem(resources, entryKey);
            setMnemonic(item, findString(resources, entryKey + ".mnemonic"));
            String accelerator = findString(resources, entryKey + ".accelerator");
            if (accelerator != null) {
                // KeyStroke.getKeyStroke gives null for text it cannot parse, which leaves the
                // item without an accelerator.
                item.setAccelerator(KeyStroke.getKeyStroke(accelerator));
            }
            bind(item, command);
            menu.add(item);
        }
        return menu;
    }

    /**
     * Makes the button run the command: through the registered action of that name, whose
     * enabled state the button follows, or else through an action of its own.
     */
    protected void bind(AbstractButton button, String command) {
        button.setActionCommand(command);
        button.setName(command);
        Action action = actionMap.get(command);
        if (action == null) {
            // This fallback ActionItem is not put into actionMap, so each button with an
            // unregistered command gets its own.
            button.addActionListener(new ActionItem(command));
            return;
        }
        button.addActionListener(action);
        // ListenerBinder follows the action's later changes. The next line copies the current
        // enabled state, which no change event would bring.
        action.addPropertyChangeListener(new ListenerBinder(button));
        button.setEnabled(action.isEnabled());
    }

    /**
     * Creates the item of an entry, labelled by ".label": a check box item when its ".check" key
     * is "true", a plain item otherwise.
     */
    protected static JMenuItem createItem(MultiResourceBundle resources, String entryKey) {
        String label = resources.getString(entryKey + ".label");
        // Only the exact text "true" makes a check box. A missing key or any other text gives a
        // plain item.
        if ("true".equals(findString(resources, entryKey + ".check"))) {
            return new JCheckBoxMenuItem(label);
        }
        return new JMenuItem(label);
    }

    private static void setMnemonic(AbstractButton button, String mnemonic) {
        if (mnemonic != null && mnemonic.length() > 0) {
            // Only the first character is used. It is upper-cased because letter key codes are the
            // upper-case characters, so "file" gives F.
            button.setMnemonic(Character.toUpperCase(mnemonic.charAt(0)));
        }
    }

    /**
     * Returns the value of an optional key, or null when it is missing.
     */
    private static String findString(MultiResourceBundle resources, String key) {
        try {
            // A missing key throws MissingResourceException. For the optional keys read through
            // here, that becomes null.
            return resources.getString(key);
        } catch (MissingResourceException e) {
            return null;
        }
    }
}
