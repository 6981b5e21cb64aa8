package unnamed;

/**
 * A builder of the entries of a main window's menu that follow a list kept elsewhere, such as
 * the recent mind map templates: updateMenu rebuilds the entries from the list, and is run when
 * the list changes.
 */
public abstract class MenuBuilderBase {

    /**
     * Rebuilds the entries of the menu from the list they follow.
     */
    public abstract void updateMenu();
}
