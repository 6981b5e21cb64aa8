/*
 * Tests opening a diagram from the project tree. A new project is made through its menu command,
 * and all internal frames are closed so the desktop starts empty. The test then sends two double
 * clicks to the first diagram node of the tree. Afterwards there must be exactly one frame and one
 * editor, and that editor must show the diagram of the current model.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import JP.co.obnevio.caddies.jomt.AppWiring;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JInternalFrame;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A double click on a diagram's node in the project tree opens the diagram in the
 * diagram area, and a second double click brings the same editor forward instead of a second
 * one.
 */
public class StructureTreeViewTest {

    @BeforeAll
    static void wire() throws Exception {
        // Runs once for the class, before the project is created.
        AppWiring.wire();
    }

    @Test
    void doubleClickOnADiagramNodeOpensItsEditor() throws Exception {
        // Made through the same command event a menu sends; the frames it opens are closed next,
        // so every frame counted later comes from the double clicks.
        AppWiring.answering(() -> BaseApplication.getInstance().invokeCommand(
            new CommandEvent(AppContext.viewManager, ActionEvent.ACTION_PERFORMED,
                "CreateNewPrjSeq", null, 0)));
        SwingUtilities.invokeAndWait(() -> {
            for (JInternalFrame frame : desktopFrames()) {
                frame.doDefaultCloseAction();
            }
            assertEquals(0, desktopFrames().length);
        });

        AppWiring.answering(() -> doubleClickDiagramNode());
        // The second double click must reuse the editor the first one opened, not add another.
        AppWiring.answering(() -> doubleClickDiagramNode());
        SwingUtilities.invokeAndWait(() -> {
            JInternalFrame[] frames = desktopFrames();
            assertEquals(1, frames.length);
            assertEquals(1, AppContext.viewManager.getEditors().size());
            // The same instance is required, not only an equal diagram.
            assertSame(ProjectManager.findDiagram(ProjectManager.getCurrentModel()),
                AppContext.viewManager.getCurrentDiagramView().getDiagram());
        });
    }

    /**
     * Double-clicks the first node of the tree that shows a diagram, through the tree's mouse
     * listeners.
     */
    private static void doubleClickDiagramNode() {
        // Only rows the tree shows are walked, from the top. Every node has to be a
        // DefaultMutableTreeNode holding NodeUserData, or a cast fails.
        JTree tree = AppContext.viewManager.getProjectTreeView().getHost().getComponent();
        for (int row = 0; row < tree.getRowCount(); row++) {
            Object data = ((DefaultMutableTreeNode) tree.getPathForRow(row)
                .getLastPathComponent()).getUserObject();
            if (((NodeUserData) data).getElement() instanceof UDiagram) {
                Rectangle bounds = tree.getRowBounds(row);
                // The point lies 2 pixels inside the row and at its vertical middle, so the tree
                // maps it to that row; a click count of 2 makes it a double click, delivered
                // straight to the tree's listeners.
                tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED,
                    System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK,
                    bounds.x + 2, bounds.y + bounds.height / 2, 2, false, MouseEvent.BUTTON1));
                return;
            }
        }
        throw new AssertionError("no diagram node in the project tree");
    }

    private static JInternalFrame[] desktopFrames() {
        // getAllFrames also returns iconified frames, so a minimised editor still counts.
        return AppContext.viewManager.getProjectDocument().getDesktopPane().getAllFrames();
    }
}
