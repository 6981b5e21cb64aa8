/*
 * Loads the resource bundle once and builds a MenuItemFactory on it, then asks it for popup menus
 * and mode tool bars by their bundle keys. The tests check that a sub menu is found by its key and
 * a check item by its command, that an unknown popup key yields null, and that the class tool bar
 * has a labelled toggle button. They also check that every item of several diagrams' menus and
 * tool bars names a command class that can be loaded.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;

import javax.swing.AbstractButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The popup menus and mode tool bars of the diagram editors, as the editors' factory builds them
 * from the shipped bundle.
 */
public class MenuItemFactoryTest {

    /**
     * Shared by all tests; built once, after the bundle is initialized.
     */
    private static MenuItemFactory factory;

    @BeforeAll
    static void loadBundle() {
        // Must run before the factory is made, since the factory reads from this instance.
        ResourceManager.initialize();
        factory = new MenuItemFactory(ResourceManager.getInstance());
    }

    @Test
    void classPopupHasTheSubMenusTheEditorFillsAndCheckItems() {
        JPopupMenu popup = factory.getMenuItem("diagramview.popupmenu.class_popup");
        // A sub menu listed by its own key is found under that key, whichever popup lists it.
        JMenu deleteAttribute = (JMenu) MenuItemFactory.findMenuItem(popup.getSubElements(),
                "diagramview.popupmenu.delete_attribute");
        assertNotNull(deleteAttribute);
        // The text comes from the bundle, so a changed label there changes this expectation.
        assertEquals("Delete Attribute", deleteAttribute.getText());
        // Items are also found by action command; SetAttributeVisible must be a check item.
        assertTrue(MenuItemFactory.findMenuItem(popup.getSubElements(),
                "SetAttributeVisible") instanceof JCheckBoxMenuItem);
    }

    @Test
    void aPopupTheBundleLacksIsNotOffered() {
        // hasMenu gives non-null for a key the bundle defines and null for one it lacks.
        assertNotNull(factory.hasMenu("diagramview.popupmenu.association_popup"));
        assertNull(factory.hasMenu("diagramview.popupmenu.no_such_popup"));
    }

    @Test
    void classModeToolBarHasAToggleButtonForEachCommand() {
        JToolBar toolBar = factory.getToolBar("diagramview.modetoolbar.class_modetoolbar");
        JToggleButton button = null;
        // Every component is scanned; if several buttons carried this command, the last one would
        // be kept.
        for (int i = 0; i < toolBar.getComponentCount(); i++) {
            if (toolBar.getComponentAtIndex(i) instanceof JToggleButton
                    && "CreateEntityClass".equals(
                            ((JToggleButton) toolBar.getComponentAtIndex(i)).getActionCommand())) {
                button = (JToggleButton) toolBar.getComponentAtIndex(i);
            }
        }
        assertNotNull(button);
        assertEquals("Class", button.getText());
    }

    @Test
    void everyItemAndToolOfTheUseCaseComponentAndDeploymentDiagramsRunsACommand() {
        String[] keys = {"diagramview.modetoolbar.usecase_modetoolbar",
            "diagramview.modetoolbar.component_modetoolbar",
            "diagramview.modetoolbar.deployment_modetoolbar", "diagramview.popupmenu.include_popup",
            "diagramview.popupmenu.usecase_has_icon_popup", "diagramview.popupmenu.component_popup",
            "diagramview.popupmenu.node_instance_popup", "diagramview.popupmenu.object_class_popup",
            "diagramview.popupmenu.qualifier_popup", "diagramview.popupmenu.read_only_all_popup",
            "diagramview.popupmenu.plural_rect_line_popup"};
        for (String key : keys) {
            // Keys holding modetoolbar are built as tool bars and the rest as popup menus; each
            // must have at least one component.
            JComponent menu = key.contains("modetoolbar") ? factory.getToolBar(key)
                : factory.getMenuItem(key);
            assertTrue(menu.getComponentCount() > 0, key);
            assertRunsCommands(menu);
        }
    }

    /*
     * Each button or item, in sub menus too, runs a command of the program (or is the selection
     * tool, or the lock, a toggle named by its key); a sub menu's command is its key.
     */
    private static void assertRunsCommands(Container menu) {
        // A JMenu's items are read with getMenuComponents, since they sit in its popup rather than
        // in the JMenu itself.
        Component[] parts = menu instanceof JMenu
            ? ((JMenu) menu).getMenuComponents() : menu.getComponents();
        for (Component part : parts) {
            if (part instanceof JMenu) {
                assertRunsCommands((JMenu) part);
            } else if (part instanceof AbstractButton) {
                // Text after a % is an argument, as in OpenPrjSeq%path, so only the part before it
                // names the command; CreateEntityClass, for example, must load as
                // JP.co.obnevio.caddies.jomt.jcontrol.CreateEntityClassCommand.
                String command = ((AbstractButton) part).getActionCommand().split("%")[0];
                // The selection tool and the toggles keyed under diagramview.modetoolbar. have no
                // command class and are skipped.
                if (!command.equals("DefaultSelectionMode")
                        && !command.startsWith("diagramview.modetoolbar.")) {
                    assertDoesNotThrow(() -> Class.forName(
                        "JP.co.obnevio.caddies.jomt.jcontrol." + command + "Command"), command);
                }
            }
        }
    }
}
