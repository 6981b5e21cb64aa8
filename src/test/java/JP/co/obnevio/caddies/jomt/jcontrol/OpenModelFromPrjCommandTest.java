/*
 * Builds a class diagram with two presentations, selects every node and moves the focus to the
 * project view, then runs OpenModelFromPrjCommand with the id of the second presentation. It
 * checks that the current view shows that diagram, that every selected node with user data stands
 * for the target, and that the view is centred on the target to within one unit.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.AppWiring;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import unnamed.ActionNode;
import unnamed.AppContext;
import unnamed.BaseApplication;
import unnamed.DepthCalculator;
import unnamed.DiagramView;
import unnamed.NodeUserData;

/**
 * Opening the diagram that shows a presentation, found by its id: the diagram's editor
 * becomes current, the figures of the other presentations are deselected and the presentation
 * is moved to the centre of the view.
 */
public class OpenModelFromPrjCommandTest {

    @BeforeAll
    static void wire() throws Exception {
        AppWiring.wire();
        AppWiring.installChangesPropagator();
    }

    @Test
    void theDiagramOfThePresentationOpensWithItAloneSelectedAndCentred() throws Exception {
        AppWiring.answering(() -> {
            // A class diagram with two presentations, so one can be the target and the other can
            // be deselected.
            UDiagram diagram = AppWiring.openNewClassDiagram(2);
            IUPresentation target = (IUPresentation) diagram.getPresentations().get(1);
            List nodes = AppContext.viewManager.getCurrentDiagramView().getCanvas().getNodes();
            // Every node is selected first, so that the command's deselection of the others can be
            // seen.
            for (Object node : nodes) {
                ((ActionNode) node).setSelected(true);
            }

            // The item is chosen in the tree, which takes the focus; the frame stays selected.
            AppContext.viewManager.getDiagramEditor().setActiveView(AppContext.projectView, null);
            OpenModelFromPrjCommand command = new OpenModelFromPrjCommand();
            // The command is given the presentation's id, not the presentation itself.
            command.setArgument(target.getId());
            BaseApplication.getInstance().invokeCommand(command);

            DiagramView view = AppContext.viewManager.getCurrentDiagramView();
            assertSame(diagram, view.getDiagram());
            int selected = 0;
            for (Object o : view.getCanvas().getNodes()) {
                ActionNode node = (ActionNode) o;
                NodeUserData data = (NodeUserData) node.getUserData();
                // Nodes without user data are skipped. Counting the rest shows that every selected
                // node is the target's and that at least one is selected.
                if (data != null && node.isSelected()) {
                    assertSame(target, data.getPresentation());
                    selected++;
                }
            }
            assertTrue(selected > 0);
            Rectangle2d shown = view.getViewBounds();
            // The bounds of a one-element list are the target's own box, and its centre is
            // compared with the view's centre to within 1.0.
            Rectangle2d targetBox = DepthCalculator.getBounds(List.of(target));
            assertEquals(targetBox.getCenterX(), shown.getCenterX(), 1.0);
            assertEquals(targetBox.getCenterY(), shown.getCenterY(), 1.0);
        });
    }
}
