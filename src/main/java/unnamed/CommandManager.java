package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import javax.swing.Action;
import javax.swing.ActionMap;

/**
 * The actions of one diagram editor, kept by command name in the editor's action map: the
 * diagram actions that the main window takes from the current editor (listed under
 * "management.update_diagram_action.actions"), which the editor's popup menus run as well, so
 * that an item is enabled as its action is.
 */
public class CommandManager {

    private final ActionMap actionMap;

    /**
     * Puts an action for each diagram action in the map.
     *
     * @param actionMap the editor's action map
     */
    public CommandManager(ActionMap actionMap) {
        this.actionMap = actionMap;
        String[] names = ResourceManager.getInstance()
                .getStringArray("management.update_diagram_action.actions");
        for (int i = 0; i < names.length; i++) {
            // There is one ActionItem per name, keyed by the name itself, so findCommand finds it
            // by command name. A repeated name replaces the earlier action.
            actionMap.put(names[i], new ActionItem(names[i]));
        }
    }

    /**
     * Returns the actions the editor's popup menus run, one for each diagram action.
     */
    public Action[] getMenuCommands() {
        // ActionMap.keys returns null when no action is set in this map itself, hence the empty
        // array.
        Object[] keys = actionMap.keys();
        if (keys == null) {
            return new Action[0];
        }
        Action[] actions = new Action[keys.length];
        for (int i = 0; i < keys.length; i++) {
            // The order follows the map's keys, not the resource list.
            actions[i] = actionMap.get(keys[i]);
        }
        return actions;
    }

    /**
     * Returns the action of the command, or null when the editor has none of that name.
     */
    public ActionItem findCommand(String name) {
        Action action = actionMap.get(name);
        return action instanceof ActionItem ? (ActionItem) action : null;
    }

    /**
     * Sets the actions up for the diagram the editor shows: they are enabled while it can be
     * edited and disabled while it is read-only.
     */
    public void bindDiagram(UDiagram diagram) {
        Object[] keys = actionMap.keys();
        if (keys == null) {
            return;
        }
        for (int i = 0; i < keys.length; i++) {
            // Every action in this map follows the read-only state. The diagram must not be null.
            actionMap.get(keys[i]).setEnabled(!diagram.isReadOnly());
        }
    }
}
