package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.jomt.AppWiring;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.DefaultSelectionMode;
import JP.co.obnevio.caddies.jomt.jmodel.StatePresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachineImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineStateImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import unnamed.AppContext;
import unnamed.BaseApplication;
import unnamed.CommandEvent;
import unnamed.DiagramView;
import unnamed.ResourceManager;

/**
 * A submachine state selected in a diagram editor opens the diagram of its state machine
 * (OpenNestedDiagram, the item of the state's popup) in an editor of its own, or brings the
 * editor it has to the front.
 */
public class OpenNestedDiagramCommandTest {

    /** The new project's class diagram, which the submachine's state machine is drawn on. */
    private UDiagram nested;

    /** The editor the submachine state is selected in. */
    private DiagramView outer;

    @BeforeAll
    static void wire() throws Exception {
        AppWiring.wire();
    }

    @BeforeEach
    void anotherDiagramIsOpen() throws Exception {
        // The new project's diagram becomes the nested one; the class diagram added next is the
        // editor the state is selected in.
        SwingUtilities.invokeAndWait(() -> nested = AppWiring.showNewProject());
        invoke("CreateClassDiagramFromPrj");
        SwingUtilities.invokeAndWait(() -> outer = AppContext.viewManager.getCurrentDiagramView());
    }

    @Test
    void theSubmachineStatesDiagramOpensInANewEditor() throws Exception {
        selectSubmachineState(nested);
        // The item of the submachine state's popup.
        invoke(ResourceManager.getInstance().getString(
            "diagramview.popupmenu.sub_machine_state_popup.open_nested.action"));
        SwingUtilities.invokeAndWait(() -> {
            DiagramView view = AppContext.viewManager.getCurrentDiagramView();
            assertSame(nested, view.getDiagram());
            // Before this, only the outer editor was open (see the test without a state machine),
            // so two editors means one new editor.
            assertEquals(2, AppContext.viewManager.getEditors().size());
            assertEquals(3, view.getSelectorManager().getSelectors().size());
            assertTrue(view.getToolMode() instanceof DefaultSelectionMode);
        });
    }

    @Test
    void anOpenNestedDiagramIsBroughtToTheFrontAgain() throws Exception {
        selectSubmachineState(nested);
        invoke("OpenNestedDiagram");
        final Object[] first = new Object[1];
        SwingUtilities.invokeAndWait(() -> {
            first[0] = AppContext.viewManager.getCurrentDiagramView();
            // Bringing the outer editor to the front makes the second invoke switch back to the
            // existing nested editor, not open a third.
            outer.select();
        });
        invoke("OpenNestedDiagram");
        SwingUtilities.invokeAndWait(() -> {
            assertSame(first[0], AppContext.viewManager.getCurrentDiagramView());
            assertEquals(2, AppContext.viewManager.getEditors().size());
        });
    }

    @Test
    void aSubmachineStateWithoutAStateMachineOpensNothing() throws Exception {
        selectSubmachineState(null);
        invoke("OpenNestedDiagram");
        SwingUtilities.invokeAndWait(() -> {
            assertSame(outer, AppContext.viewManager.getCurrentDiagramView());
            assertEquals(1, AppContext.viewManager.getEditors().size());
        });
    }

    /**
     * Selects in the outer editor a state standing for a state machine drawn on the diagram
     * (none for null).
     */
    private void selectSubmachineState(UDiagram diagram) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // The state and its presentation are built on their own and only selected, never added
            // to a document.
            USubmachineStateImp state = new USubmachineStateImp();
            if (diagram != null) {
                UStateMachineImp machine = new UStateMachineImp();
                machine.setDiagram(diagram);
                state.setSubmachine(machine);
            }
            StatePresentation presentation = new StatePresentation();
            presentation.setModel(state);
            // The outer editor's selection is what OpenNestedDiagram reads.
            outer.selectPresentation(presentation);
        });
    }

    /**
     * Returns the messages answering collects; the tests here do not check them.
     */
    private static List<String> invoke(String name) throws Exception {
        return AppWiring.answering(() -> BaseApplication.getInstance().invokeCommand(
            new CommandEvent(AppContext.viewManager, ActionEvent.ACTION_PERFORMED, name, null, 0)));
    }
}
