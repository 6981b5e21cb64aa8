/*
 * Keeps the application's named Swing actions and wires them to the menu bar and tool bar. The
 * constructor loads the action list from a resource key and indexes it by name in the inherited
 * actionMap; setMenuBar and setToolBar must be called before menu or button lookups can find
 * anything. replaceAction swaps a registered action for another of the same base name and moves
 * the menu item's and tool button's listeners over, and updateDiagramActions uses it to switch
 * between a view's actions and disabled placeholders. The create...State methods each build a
 * property-change dispatcher from a resource key for one kind of state object.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.Project;

import java.awt.Component;
import java.beans.PropertyChangeListener;
import java.util.HashMap;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JToolBar;
import javax.swing.UIManager;

public class ActionManager extends BaseActionManager {

    /**
     * Prefix of the look-and-feel menu command keys; a look-and-feel ID is appended, for example
     * ChangeLookAndFeel%Metal.
     */
    private static final String CHANGE_LOOK_AND_FEEL = "ChangeLookAndFeel%";//

    private ActionItem[] actions;

    private JMenuBar menuBar;

    private JToolBar toolBar;

    public ActionManager() {
        actions = loadActions(ResourceManager.getInstance(),
                        "management.actions");

        actionMap = new HashMap<>();
        for (int i = 0; i < actions.length; i++) {
            ActionItem a = actions[i];
            // Keyed by each item's NAME value, so a later item with the same name replaces an
            // earlier one.
            actionMap.put(a.getValue(ActionItem.NAME), a);
        }
    }

    /**
     * 初期Statusを設定し、現在のルック・アンド・フィールに対応するメニュー項目を選択する。
     */
    public void selectLookAndFeelItem() {

        // すべてのActionItemに初期StatusをsetEnableする
        setInitialStatus();

        // Menuのルックアンドフィールを選択する
        String commandKey = null;
        // For an ID not listed below, commandKey stays null, which equals no non-null action
        // command.
        String lookAndFeel = UIManager.getLookAndFeel().getID();
        if (lookAndFeel.equals("Windows")) {
            commandKey = CHANGE_LOOK_AND_FEEL + "Windows";
        } else if (lookAndFeel.equals("Motif")) {
            commandKey = CHANGE_LOOK_AND_FEEL + "Motif";
        } else if (lookAndFeel.equals("Metal")) {
            commandKey = CHANGE_LOOK_AND_FEEL + "Metal";
        } else if (lookAndFeel.equals("Mac")) {
            commandKey = CHANGE_LOOK_AND_FEEL + "Mac";
        } else if (lookAndFeel.equals("GTK")) {
            commandKey = CHANGE_LOOK_AND_FEEL + "GTK";
        }
        // Returns null while no menu bar has been set, so setMenuBar has to be called first.
        JMenuItem item = findMenuItem(menuBar, commandKey);
        if (item != null) {
            item.setSelected(true);
        }

    }

    /**
     * すべてのActionItemの初期StatusをsetEnableする
     */
    private void setInitialStatus() {

        // falseのActionItem
        String[] fActions = loadActionState(ResourceManager.getInstance(),
                        "management.actions.initial_status_is_false");
        // The false list is applied before the true list, so a name present in both ends up
        // enabled.
        setActionStatus(fActions, false);

        // trueのActionItem
        String[] tActions = loadActionState(ResourceManager.getInstance(),
                        "management.actions.initial_status_is_true");
        setActionStatus(tActions, true);

    }

    public void updateDiagramActions(DiagramView view) {
        String[] names = loadStringArray(ResourceManager.getInstance(),
                        "management.update_diagram_action.actions");
        // Without a view every listed name gets a fresh disabled placeholder; with a view each
        // name is rebound to the action the view's ActionMap holds for it.
        if (view == null) {
            for (int i = 0; i < names.length; i++) {
                addAction(names[i]);
            }

        } else {
            for (int i = 0; i < names.length; i++) {
                Action a =
                        view.getActionMap().get(names[i]);
                replaceAction(a);
            }
        }
    }

    public void addAction(String name) {
        ActionItem action = new ActionItem(name);
        replaceAction(action);
        // Disabled only after replaceAction, so the change reaches the listeners that
        // replaceAction attached.
        action.setEnabled(false);
    }

    /**
     * Replaces the registered action of the same name and moves the bindings
     * of its menu item and tool button to the given action.
     */
    public void replaceAction(Action action) {
        // An ActionItem is looked up by its base name rather than its NAME, so it is found under
        // the key it replaces even when its NAME differs.
        String name = (String) action.getValue(ActionItem.NAME);
        if (action instanceof ActionItem) {
            name = ((ActionItem) action).getBaseName();
        }

        Object obj = actionMap.get(name);
        ActionItem currentAction =
                obj instanceof ActionItem ? (ActionItem) obj : null;
        // Nothing happens when no ActionItem is registered under the name, or when the same action
        // is passed again; the map is left unchanged.
        if (currentAction == null || currentAction.equals(action)) {
            return;
        }

        // The incoming ActionItem stores the current action's NAME as its base name, so a later
        // replacement of it looks up that key.
        if (action instanceof ActionItem) {
            ((ActionItem) action).setBaseName((String) currentAction
                            .getValue(ActionItem.NAME));
        }

        // The old action's listeners are read before rewiring so the ListenerBinder attached to
        // each component can be found and detached; otherwise it would stay registered on the old
        // action.
        PropertyChangeListener[] listeners =
                currentAction.getListeners();

        // Menu items and tool buttons are found by an action command equal to the action name.
        JMenuItem menuItem = findMenuItem(menuBar, name);

        ListenerBinder menuBinder =
                ListenerBinder.findBinder(menuItem, listeners);

        if (menuBinder != null) {
            currentAction.removePropertyChangeListener(menuBinder);
        }

        if (menuItem != null) {
            menuItem.removeActionListener(currentAction);
            menuItem.addActionListener(action);
            action.addPropertyChangeListener(new ListenerBinder(
                            menuItem));
            // The enabled state is copied directly rather than waiting for a property change.
            menuItem.setEnabled(action.isEnabled());
        }

        JButton toolButton = findToolButton(toolBar, name);

        ListenerBinder toolButtonBinder =
                ListenerBinder.findBinder(toolButton, listeners);

        if (toolButtonBinder != null) {
            currentAction.removePropertyChangeListener(toolButtonBinder);
        }

        if (toolButton != null) {
            toolButton.removeActionListener(currentAction);
            toolButton.addActionListener(action);
            action.addPropertyChangeListener(new ListenerBinder(
                            toolButton));
            toolButton.setEnabled(action.isEnabled());
        }

        // Registered under the original key even when only the menu item or only the button was
        // found.
        actionMap.put(name, action);
    }

    /**
     * Checks top-level JButtons, then one level into nested JToolBars where only ToolButton
     * instances are compared; deeper nesting is not searched. Returns the first match or null.
     */
    public static JButton findToolButton(JToolBar toolBar, String commandKey) {
        if (toolBar == null)
            return null;

        for (int i = 0; i < toolBar.getComponentCount(); i++) {
            Component toolComponent = toolBar.getComponentAtIndex(i);
            if (toolComponent instanceof JButton
                            && ((JButton) toolComponent)
                                            .getActionCommand().equals(
                                                            commandKey)) {
                return (JButton) toolComponent;
            } else if (toolComponent instanceof JToolBar) {
                JToolBar buttonGroup =
                        (JToolBar) toolComponent;
                for (int j = 0; j < buttonGroup.getComponentCount(); j++) {
                    Component buttonComp =
                            buttonGroup.getComponentAtIndex(j);
                    if (buttonComp instanceof ToolButton) {
                        if (((JButton) buttonComp).getActionCommand()
                                        .equals(commandKey)) {
                            return (JButton) buttonComp;
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Searches the menus in bar order and returns the first match found depth-first, or null.
     */
    public static JMenuItem findMenuItem(JMenuBar menu, String commandKey) {
        if (menu == null)
            return null;

        for (int i = 0; i < menu.getMenuCount(); i++) {
            JMenuItem menuItem = findMenuItemIn(commandKey, menu.getMenu(i));
            if (menuItem != null) {
                return menuItem;
            }
        }

        return null;
    }

    /**
     * Recurses into submenus; a JMenu whose own command matches is returned before its items are
     * searched. Null entries from getItem are skipped.
     */
    private static JMenuItem findMenuItemIn(String commandKey, JMenu menu) {
        JMenuItem item = null;
        for (int i = 0; i < menu.getItemCount(); i++) {
            item = menu.getItem(i);
            if (item == null) {
                continue;
            } else if (item.getActionCommand().equals(commandKey)) {
                return item;
            } else if (item instanceof JMenu) {
                item = findMenuItemIn(commandKey, (JMenu) item);
                if (item != null) {
                    return item;
                }
            }
        }

        return null;
    }

    /**
     * Returns whatever buildState returns for the new dispatcher, configured from the
     * project_action_state resource key.
     */
    public PropertyChangeDispatcher createProjectState(Project project) {
        PropertyChangeDispatcher dispatcher =
                new PropertyChangeDispatcher();

        dispatcher = buildState(ResourceManager.getInstance(), project,
                        dispatcher, "management.project_action_state");

        return dispatcher;
    }

    public PropertyChangeDispatcher createViewState(ViewState view) {
        PropertyChangeDispatcher dispatcher =
                new PropertyChangeDispatcher();
        return buildState(ResourceManager.getInstance(), view, dispatcher,
                        "management.view_action_state");
    }

    public PropertyChangeDispatcher createNavigationState(
                    NavigationState viewHistory) {
        PropertyChangeDispatcher dispatcher =
                new PropertyChangeDispatcher();
        return buildState(ResourceManager.getInstance(), viewHistory,
                        dispatcher,
                        "management.navigation_action_state");
    }

    public PropertyChangeDispatcher createProjectManagerState(
                    ProjectManager2 projectManager) {
        PropertyChangeDispatcher dispatcher =
                new PropertyChangeDispatcher();
        dispatcher = buildState(ResourceManager.getInstance(), projectManager,
                        dispatcher,
                        "management.project_manager_action_state");

        // Beyond the resource-driven handlers, Undo and Redo are tied to the manager's isLoadedPrj
        // property through an ActionEnabler.
        dispatcher.addHandler(new ActionEnabler(projectManager, "isLoadedPrj",
                        false, new Action[] { getAction("Undo"),
                                        getAction("Redo") }, false));

        return dispatcher;
    }

    public PropertyChangeDispatcher createCollaborationState(
                    CollaborationEditor view) {
        PropertyChangeDispatcher dispatcher =
                new PropertyChangeDispatcher();
        return buildState(ResourceManager.getInstance(), view, dispatcher,
                        "management.collaboration_action_state");
    }

    public PropertyChangeDispatcher createDiagramEditorState(
                    DiagramView view) {
        PropertyChangeDispatcher dispatcher =
                new PropertyChangeDispatcher();
        return buildState(ResourceManager.getInstance(), view, dispatcher,
                        "management.diagram_editor_action_state");
    }

    public void setMenuBar(JMenuBar menuBar) {
        this.menuBar = menuBar;
    }

    public void setToolBar(JToolBar toolBar) {
        this.toolBar = toolBar;
    }
}
