package unnamed;

import java.awt.event.ActionListener;

/**
 * An item of a menu. An item that is a sub menu has children, which are items themselves; the
 * child operations count only those children.
 */
public interface MenuItem extends MenuComponent {

    /**
     * Returns the name of the item; a menu built from resources is named by its resource key and
     * an item by its command.
     */
    String getName();

    /**
     * Returns the children of a sub menu in order; none for a plain item.
     */
    MenuComponent[] getChildren();

    /**
     * Adds an item at the end of this sub menu.
     */
    void addChild(MenuItem child);

    /**
     * Removes the child at the index from this sub menu.
     */
    void removeChild(int index);

    /**
     * Removes every child of this sub menu.
     */
    void removeAllChildren();

    /**
     * Sets the keyboard mnemonic of the item; the implementation passes the character to Swing as
     * it is.
     */
    void setMnemonic(char mnemonic);

    /**
     * Returns the command string the item runs, e.g. "Paste" or "CreateMindmapFromTemplate%name".
     */
    String getCommandName();

    /**
     * Changes only the command string getCommandName returns; the listeners the item runs stay as
     * they are.
     */
    void setCommandName(String command);

    /**
     * Returns the listeners run when the item is chosen.
     */
    ActionListener[] getListeners();

    /**
     * Removes one of the listeners getListeners returns, so choosing the item no longer runs it.
     */
    void detachListener(ActionListener listener);

    /**
     * Makes the item run the action when it is chosen.
     */
    void attachAction(ActionItem action);
}
