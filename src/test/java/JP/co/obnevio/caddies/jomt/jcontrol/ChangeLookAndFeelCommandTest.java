/*
 * These tests drive the look-and-feel command by name through BaseApplication.invokeCommand, on
 * the Swing event thread via invokeAndWait. They check that components built before the switch
 * take Nimbus (Synth) UI delegates afterwards: the main frame's root pane, the project tree's
 * rows, a diagram popup, a tree popup and the font chooser's combo box. Each test records the look
 * and feel in place before it and, in a finally block, runs the command with that class name, so
 * later tests start from the same look. The static Jude from AppWiring.wire is shared by all tests
 * and used only to replay the start-up setting.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.jomt.AppWiring;
import JP.co.obnevio.caddies.jomt.Jude;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.plaf.nimbus.NimbusLookAndFeel;
import javax.swing.plaf.synth.SynthComboBoxUI;
import javax.swing.plaf.synth.SynthPopupMenuUI;
import javax.swing.plaf.synth.SynthRootPaneUI;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import unnamed.ActionManager;
import unnamed.AppContext;
import unnamed.BaseApplication;
import unnamed.CommandEvent;
import unnamed.FontChooser;
import unnamed.SwingMenuAdapter;

/**
 * View &gt; Look and Feel lists the installed looks and feels when it opens; choosing one
 * sets it on the main window and keeps it for the next start (Jude.setLookAndFeel); a name that
 * no look and feel has changes nothing.
 */
public class ChangeLookAndFeelCommandTest {

    /**
     * Set once by wire; used only to call setLookAndFeel the way a fresh start would.
     */
    private static Jude jude;

    @BeforeAll
    static void wire() throws Exception {
        jude = AppWiring.wire();
    }

    @Test
    void theChoiceOfTheViewMenuSwitchesTheWindowsAndHoldsAtTheNextStart() throws Exception {
        // All Swing work runs on the event dispatch thread while the test waits; an assertion
        // error thrown inside comes back from invokeAndWait wrapped in an
        // InvocationTargetException and fails the test.
        SwingUtilities.invokeAndWait(() -> {
            // Kept so the finally block can restore this look and the final assertion can compare
            // classes.
            LookAndFeel before = UIManager.getLookAndFeel();
            JFrame frame = (JFrame) AppContext.viewManager.getMainWindow().getFrame();
            // The menu is found by its key in the frame's menu bar; the cast relies on that item
            // being a submenu.
            JMenu menu = (JMenu) ActionManager.findMenuItem(frame.getJMenuBar(),
                "managementview.menu.view.look_and_feel");
            try {
                // Opening the menu fills it.
                menu.setSelected(true);
                // Looked up while the menu is selected, since the items are there only once it has
                // been opened; the action command joins the command name and the look name with
                // "%".
                JMenuItem nimbus = ActionManager.findMenuItem(frame.getJMenuBar(),
                    "ChangeLookAndFeel%Nimbus");
                menu.setSelected(false);
                nimbus.doClick();
                // The assertion right after the click relies on doClick running the command before
                // it returns.
                assertTrue(UIManager.getLookAndFeel() instanceof NimbusLookAndFeel);
                // The main window is drawn again in it.
                assertTrue(frame.getRootPane().getUI() instanceof SynthRootPaneUI);
                // The chosen class name is stored in the application properties under
                // "ui.look_and_feel", which is where the start-up setting is kept.
                assertEquals(NimbusLookAndFeel.class.getName(),
                    AppContext.properties.getProperty("ui.look_and_feel"));

                // The next start sets the look and feel kept.
                UIManager.setLookAndFeel(new MetalLookAndFeel());
                // Metal was set straight through UIManager, bypassing the command, so the
                // properties still name Nimbus; Nimbus coming back here can only come from the
                // stored value.
                jude.setLookAndFeel();
                assertTrue(UIManager.getLookAndFeel() instanceof NimbusLookAndFeel);

                // A name that matches no installed look must change nothing and must not throw.
                run("ChangeLookAndFeel%No Such Look");
                assertTrue(UIManager.getLookAndFeel() instanceof NimbusLookAndFeel);
            } catch (Exception e) {
                // Checked exceptions cannot leave the Runnable, so they are wrapped unchecked and
                // reach the test through invokeAndWait.
                throw new IllegalStateException(e);
            } finally {
                // The restore passes a full class name rather than a short name such as "Nimbus";
                // the command is expected to accept both forms.
                run("ChangeLookAndFeel%" + before.getClass().getName());
            }
            // Runs after the finally block, so it checks that the restore took effect; classes are
            // compared because a new instance is installed.
            assertSame(before.getClass(), UIManager.getLookAndFeel().getClass());
        });
    }

    @Test
    void theProjectTreeRowsTakeTheSizesOfTheNewLook() throws Exception {
        // A new project gives the tree a first row to measure.
        AppWiring.answering(() -> run("CreateNewPrjSeq"));
        SwingUtilities.invokeAndWait(() -> {
            LookAndFeel before = UIManager.getLookAndFeel();
            JTree tree = AppContext.projectView.getHost().getComponent();
            try {
                run("ChangeLookAndFeel%Nimbus");
                // Asks the renderer for row 0 as unselected, expanded, not a leaf and without
                // focus.
                Component row = tree.getCellRenderer().getTreeCellRendererComponent(tree,
                    tree.getPathForRow(0).getLastPathComponent(), false, true, false, 0, false);
                // Row bounds are cached by the tree's UI; equal widths show the sizes were
                // recomputed under Nimbus rather than kept from the old look.
                assertEquals(row.getPreferredSize().width, tree.getRowBounds(0).width);
            } finally {
                run("ChangeLookAndFeel%" + before.getClass().getName());
            }
        });
    }

    @Test
    void theDiagramEditorsPopupMenusTakeTheNewLook() throws Exception {
        // Opening a new class diagram makes a current diagram view whose default popup can be
        // fetched.
        AppWiring.answering(() -> AppWiring.openNewClassDiagram(0));
        SwingUtilities.invokeAndWait(() -> {
            LookAndFeel before = UIManager.getLookAndFeel();
            // The popup is built before the switch, so the test covers a menu that already exists,
            // not one created afterwards.
            JPopupMenu popup = ((SwingMenuAdapter) AppContext.viewManager.getCurrentDiagramView()
                .getPopupMenu("diagramview.popupmenu.default_popup")).getPopupComponent();
            try {
                run("ChangeLookAndFeel%Nimbus");
                // SynthPopupMenuUI shows that the popup's UI delegate was reinstalled for Nimbus.
                assertTrue(popup.getUI() instanceof SynthPopupMenuUI);
            } finally {
                run("ChangeLookAndFeel%" + before.getClass().getName());
            }
        });
    }

    @Test
    void aProjectTreePopupShownBeforeTakesTheNewLook() throws Exception {
        AppWiring.answering(() -> {
            run("CreateNewPrjSeq");
            run("CreateEntityClass");
        });
        SwingUtilities.invokeAndWait(() -> {
            LookAndFeel before = UIManager.getLookAndFeel();
            // "Class0" is the class the command above just created.
            UModelElement shown = AppWiring.findOwned("Class0");
            // A first right-click before the switch creates the popup that must later be updated;
            // it is hidden at once so no menu stays on screen.
            TreePopupOpenCommandsTest.rightClick(shown).setVisible(false);
            try {
                run("ChangeLookAndFeel%Nimbus");
                // The same element is right-clicked again after the switch, and the menu returned
                // must carry Nimbus.
                JPopupMenu popup = TreePopupOpenCommandsTest.rightClick(shown);
                popup.setVisible(false);
                assertTrue(popup.getUI() instanceof SynthPopupMenuUI);
            } finally {
                run("ChangeLookAndFeel%" + before.getClass().getName());
            }
        });
    }

    @Test
    void theFontDialogKeptBetweenUsesTakesTheNewLook() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            LookAndFeel before = UIManager.getLookAndFeel();
            // FontChooser keeps one instance across uses; its editor's combo box is located by
            // type before the switch.
            JComboBox box = AppWiring.find(FontChooser.getInstance().getEditor(), JComboBox.class);
            try {
                run("ChangeLookAndFeel%Nimbus");
                assertTrue(box.getUI() instanceof SynthComboBoxUI);
            } finally {
                run("ChangeLookAndFeel%" + before.getClass().getName());
            }
        });
    }

    /**
     * Runs a command by name in an ACTION_PERFORMED event whose source is the view manager, as a
     * menu item does; the text after "%" carries the argument, as in "ChangeLookAndFeel%Nimbus".
     */
    private static void run(String command) {
        BaseApplication.getInstance().invokeCommand(new CommandEvent(AppContext.viewManager,
            ActionEvent.ACTION_PERFORMED, command, null, 0));
    }
}
