package unnamed;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * MenuItem on a Swing menu item. The item is a sub menu when the Swing item is a JMenu; its
 * children are its JMenuItem components (separators are left out), each handed out in a new
 * MenuItemImpl on the same Swing item.
 */
public class MenuItemImpl implements MenuItem {

    private final JMenuItem item;

    public MenuItemImpl(JMenuItem item) {
        this.item = item;
    }

    /**
     * Returns the Swing item, to be added to a Swing menu.
     */
    public JMenuItem getItem() {
        return item;
    }

    public String getName() {
        return item.getName();
    }

    public MenuComponent[] getChildren() {
        // Each call makes new wrappers, so wrappers from two calls are never identical. Compare
        // them through getItem.
        List children = getSwingChildren();
        MenuComponent[] result = new MenuComponent[children.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = new MenuItemImpl((JMenuItem) children.get(i));
        }
        return result;
    }

    /**
     * Adds the child's Swing item to this sub menu. The child must be a MenuItemImpl, and this
     * item a sub menu.
     */
    public void addChild(MenuItem child) {
        ((JMenu) item).add(((MenuItemImpl) child).getItem());
    }

    /**
     * The index counts JMenuItem children only, as getChildren does. On a plain item the cast
     * fails with a ClassCastException.
     */
    public void removeChild(int index) {
        ((JMenu) item).remove((Component) getSwingChildren().get(index));
    }

    public void removeAllChildren() {
        // Unlike addChild and removeChild, this leaves a plain item as it is rather than failing.
        if (item instanceof JMenu) {
            ((JMenu) item).removeAll();
        }
    }

    public void setMnemonic(char mnemonic) {
        item.setMnemonic(mnemonic);
    }

    public String getCommandName() {
        return item.getActionCommand();
    }

    public void setCommandName(String command) {
        item.setActionCommand(command);
    }

    public ActionListener[] getListeners() {
        return item.getActionListeners();
    }

    public void detachListener(ActionListener listener) {
        item.removeActionListener(listener);
    }

    /**
     * Adds the action as a listener only, so the item keeps its own text and icon.
     */
    public void attachAction(ActionItem action) {
        item.addActionListener(action);
    }

    /**
     * The JMenuItem components of a sub menu, in order; none for a plain item.
     */
    private List getSwingChildren() {
        List children = new ArrayList();
        if (item instanceof JMenu) {
            // getMenuComponents includes separators. They are skipped, so indexes agree with
            // getChildren and removeChild.
            Component[] components = ((JMenu) item).getMenuComponents();
            for (int i = 0; i < components.length; i++) {
                if (components[i] instanceof JMenuItem) {
                    children.add(components[i]);
                }
            }
        }
        return children;
    }
}
