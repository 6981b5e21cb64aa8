/*
 * Creates a new project, selects the first row of the project tree, then runs the tree's mind map
 * command and checks the diagram it adds. The checks cover the diagram's owner and the editor it
 * opens in, its single root topic, and the style copied from the built-in style template. The test
 * ends by confirming that one undo removes the whole addition. Both command runs go through
 * AppWiring.answering, and the list it returns must be empty.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.jomt.AppWiring;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import unnamed.AppContext;
import unnamed.BaseApplication;
import unnamed.CommandEvent;
import unnamed.DiagramStateUtil;
import unnamed.ProjectManager;
import unnamed.ResourceManager;

/**
 * A mind map added from the project tree's popup ("Add Diagram &gt; Mind Map Diagram") on
 * the selected model: it is owned by the model, opens in an editor and has its root topic and the
 * style of the built-in style template, until undone.
 */
public class CreateMindMapDiagramFromPrjCommandTest {

    @BeforeAll
    static void wire() throws Exception {
        AppWiring.wire();
    }

    @Test
    void mindMapAddedFromTheTreeOpensWithItsRootTopicUntilUndone() throws Exception {
        // "CreateNewPrjSeq" starts a fresh project, so the model searched below holds only what
        // this test adds.
        AppWiring.answering(() -> BaseApplication.getInstance().invokeCommand(new CommandEvent(
            AppContext.viewManager, ActionEvent.ACTION_PERFORMED, "CreateNewPrjSeq", null, 0)));
        SwingUtilities.invokeAndWait(() -> {
            JTree tree = AppContext.projectView.getHost().getComponent();
            // The selection is made on the event thread before the tree's command runs, so the
            // command has a selected row to act on.
            tree.setSelectionRow(0);
        });
        List<String> messages = AppWiring.answering(() -> {
            BaseApplication.getInstance().invokeCommand(new CommandEvent(AppContext.viewManager,
                ActionEvent.ACTION_PERFORMED, "CreateMindMapDiagramFromPrj", null, 0));

            UModel model = ProjectManager.getCurrentModel();
            UMindMapDiagram mindMap = null;
            // The loop keeps the last mind map it meets; a fresh project holds only the one just
            // added, so that is the one kept.
            for (Object owned : model.getAllOwnedElements()) {
                if (owned instanceof UMindMapDiagram) {
                    mindMap = (UMindMapDiagram) owned;
                }
            }
            assertEquals("MindMap", mindMap.getDiagramType());
            assertTrue(mindMap.getNameString().startsWith(
                ResourceManager.getInstance().getString("uml.mindmap_diagram.label")));
            assertSame(mindMap, AppContext.viewManager.getCurrentDiagramView().getDiagram());
            IMMTopicPresentation root = mindMap.getRoot();
            // The list holds only the root, so a new mind map starts with no topic but its root.
            assertEquals(List.of(root), mindMap.getPresentations());
            assertTrue(root.isRoot());
            assertEquals(ResourceManager.getInstance()
                .getString("uml.mmtopic_root_presentation.label"), root.getText());
            // 200.0 is the root's x position as the command places it; only x is pinned here.
            assertEquals(200.0, root.getLocation().x);
            assertTrue(root.getWidth() > 0 && root.getHeight() > 0);
            // "basic" is the applied style, and its values are stored under keys prefixed
            // "basic.", which the loop below reads.
            assertEquals("basic", AppContext.properties.getStringWithDefault(
                "mindmap_style.applied"));
            // The built-in template's style is the mind map's, which its topics read.
            String[] style = DiagramStateUtil.getInstance().getTemplateItems(
                "mindmap_style.built_in.template");
            assertTrue(List.of(style).containsAll(List.of("fill.color", "line.type")));
            // Each property such as "fill.color" is read as "basic.fill.color" and must equal the
            // diagram's own style entry for that property.
            for (String property : style) {
                assertEquals(AppContext.properties.getStringWithDefault("basic." + property),
                    mindMap.getStyleMapFromKey(property));
            }
            assertEquals(AppContext.properties.getStringWithDefault("basic.fill.color"),
                root.getValueStringWithAuto("fill.color"));

            // A single undo must take back the diagram, its root and its style together.
            AppContext.projectManager.getProject().doc.undo();
            assertFalse(model.getAllOwnedElements().contains(mindMap));
        });
        // An empty list means neither the creation nor the undo raised a message.
        assertEquals(List.of(), messages);
    }
}
