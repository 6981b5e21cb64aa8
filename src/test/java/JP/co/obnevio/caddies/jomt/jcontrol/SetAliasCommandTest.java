/*
 * Builds a project with one entity class through real commands and sets an alias on it through
 * SetAliasCommand, aimed at a tree node for the class. It then runs the View menu's alias item and
 * checks that the display name, the class box label and the project tree row all switch to the
 * alias, and that AliasMenuListener ticks that item. Two undos bring both the alias and the
 * display name back. The wiring in wire has to run before the test, since every step reads the
 * application through AppContext.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.jomt.AppWiring;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jview.AliasMenuListener;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.MenuEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import unnamed.ActionManager;
import unnamed.AliasNames;
import unnamed.AppContext;
import unnamed.BaseApplication;
import unnamed.CommandEvent;
import unnamed.ElementTreeNode2;
import unnamed.NodeUserData;

/**
 * An alias set on a class from its alias view node, and the View menu's choice of showing
 * the elements by their first alias, which AliasMenuListener ticks when the menu opens.
 */
public class SetAliasCommandTest {

    @BeforeAll
    static void wire() throws Exception {
        AppWiring.wire();
        AppWiring.installChangesPropagator();
    }

    @Test
    void aClassShowsItsFirstAliasOnceTheViewMenuChoosesItAndUndoTakesItBack() throws Exception {
        // AppWiring.answering returns the dialog messages it collected, as the stereotype test
        // uses it; this test ignores that list.
        AppWiring.answering(() -> {
            UDiagram diagram = AppWiring.showNewProject();
            // The project views are created before the editor opens, so the project tree checked
            // below has rows to read.
            CreateProjectViewCommand views = new CreateProjectViewCommand();
            views.setProject(AppContext.projectManager.getProject());
            BaseApplication.getInstance().invokeCommand(views);
            OpenDiagramEditorCommand open = new OpenDiagramEditorCommand();
            open.setTarget(diagram);
            BaseApplication.getInstance().invokeCommand(open);
            run("CreateEntityClass");
            // Index 0 is taken as the box that CreateEntityClass has just placed, and its model is
            // the class that gets the alias.
            UModelElement type = ((UPresentation) diagram.getPresentations().get(0)).getModel();
            String name = type.getNameString();

            SetAliasCommand alias = new SetAliasCommand();
            alias.setTarget(new ElementTreeNode2(new NodeUserData(type, null)));
            // The test reads a kind-2 alias back through getAlias1 on the next lines.
            alias.setKind(2);
            alias.setAlias("Kunde");
            BaseApplication.getInstance().invokeCommand(alias);
            assertEquals("Kunde", AliasNames.getAlias1(type));
            // Setting the alias alone leaves the display name as the class name; only the menu
            // choice below makes the alias show.
            assertEquals(name, AliasNames.resolveDisplayName(type));

            JMenu menu = (JMenu) ActionManager.findMenuItem(((JFrame) AppContext.viewManager
                .getMainWindow().getFrame()).getJMenuBar(), "managementview.menu.view.alias");
            // The item's action command is run as a command event, the same dispatch a menu click
            // goes through, rather than clicking the item.
            run(menu.getItem(1).getActionCommand());
            assertEquals("Kunde", AliasNames.resolveDisplayName(type));
            // The class's box and its node in the project tree show the alias.
            assertEquals("Kunde", ((ILabelPresentation) diagram.getPresentations().get(0)).getLabel());
            assertTrue(treeTexts().contains("Kunde"), treeTexts().toString());
            // menuSelected is called directly with a MenuEvent on the menu, as Swing would call it
            // when the menu opens, so the listener sets the item's selected state.
            new AliasMenuListener().menuSelected(new MenuEvent(menu));
            assertTrue(menu.getItem(1).isSelected());

            // Two undos are needed, one for the menu choice and one for the alias command; only
            // after both is the alias empty again.
            AppContext.projectManager.getProject().doc.undo();
            AppContext.projectManager.getProject().doc.undo();
            assertEquals(name, AliasNames.resolveDisplayName(type));
            assertEquals("", AliasNames.getAlias1(type));
        });
    }

    /** The texts of the project tree's rows. */
    static List<String> treeTexts() {
        // getRowCount counts only the rows a JTree currently displays, so children of collapsed
        // nodes are not listed.
        JTree tree = AppContext.viewManager.getProjectTreeView().getHost().getComponent();
        List<String> texts = new ArrayList<String>();
        for (int row = 0; row < tree.getRowCount(); row++) {
            // The text of a row is the toString of the last component of its path.
            texts.add(tree.getPathForRow(row).getLastPathComponent().toString());
        }
        return texts;
    }

    private void run(String command) {
        // Wraps the command name in an ACTION_PERFORMED CommandEvent with no modifiers and hands
        // it to the application's dispatch.
        BaseApplication.getInstance().invokeCommand(new CommandEvent(this,
            ActionEvent.ACTION_PERFORMED, command, null, 0));
    }
}
