/*
 * Opens the diagram nested under the first selected node of the current diagram view. That is the
 * diagram of the interaction referenced by an interaction use, or of the submachine of a
 * submachine state. If multiple editors are disallowed and that diagram already has a view, the
 * view is activated instead. Otherwise a new DiagramView is built, initialized, given its
 * selectors, registered and displayed. currentView ends up holding the reused or new view.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.DiagramMode;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionUse;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import java.util.List;

import unnamed.EditorWindow;
import unnamed.CoordinateTransform;
import unnamed.DiagramView;
import unnamed.NodeUserData;
import unnamed.ViewContainer;
import unnamed.ErrorHandler;
import unnamed.AppContext;

/**
 * 入れ子図を表示するコマンドです。
 */
public class OpenNestedDiagramCommand extends OpenDiagramEditorCommand {

    public DiagramView currentView;

    public void execute() {
        Object[] holders = AppContext.viewManager.getCurrentDiagramView()
                .getSelectedObjects();

        // An empty selection returns before updating is switched on.
        if (holders == null || holders.length < 1) {
            return;
        }

        // Only the first selected holder is used. getDiagram runs outside the try block, so its
        // exceptions reach the caller.
        UDiagram diagram = getDiagram((NodeUserData) holders[0]);

        if (diagram == null) {
            return;
        }

        // Each path that follows switches updating off again: the reuse return, a normal end, or
        // either caught exception.
        AppContext.viewManager.setUpdating(true);

        try {

            DiagramMode.setAutoPanToShow(
                    AppContext.properties.getBooleanWithDefault(
                            "basic.editor.do_auto_pan_to_show"));

            boolean isAllowDuplicate = AppContext.properties
                    .getBooleanWithDefault("basic.allow_multi_editor");

            if (!isAllowDuplicate) {

                DiagramView d = findOpenView(diagram);
                if (d != null) {
                    activate(d);
                    // Updating is reset here because this early return skips the line at the end.
                    AppContext.viewManager.setUpdating(false);
                    currentView = d;
                    return;
                }
            }

            DiagramViewInfo dvi = new DiagramViewInfo(diagram,
                    new CoordinateTransform());

            ViewContainer container = AppContext.viewManager
                    .getMainWindow().getViewContainer();
            currentView = new DiagramView(dvi, container);

            // The view is fully set up, selectors included, before it is registered with the view
            // manager and added to the main window.
            currentView.initialize();
            List selectors = collectSelectors(currentView);
            initializeView(currentView);
            currentView.getSelectorManager().setSelectors(
                    (DiagramMode[]) selectors.toArray(new DiagramMode[0]));
            AppContext.viewManager.addEditor((EditorWindow) currentView);
            AppContext.viewManager.getMainWindow().addView(
                    currentView);

            Project project = AppContext.projectManager.getProject();
            currentView.setProject(project);

            currentView.display();

            // Leaves the application in the default selection mode once the new view is displayed.
            AppContext.modeManager.setMode("DefaultSelectionMode");

        } catch (BadTransactionException e) {
            // do nothing.
        } catch (Exception ex2) {
            ErrorHandler.logException(ex2);
        }

        AppContext.viewManager.setUpdating(false);

    }

    private UDiagram getDiagram(final NodeUserData h) {
        UDiagram diagram = null;

        // For an interaction use, the result is the diagram of the referenced interaction's
        // context; a use that refers to nothing gives null and execute returns.
        if (h.getElement() instanceof UInteractionUse) {
            UInteraction interaction = ((UInteractionUse) h
                    .getElement()).getRefersTo();
            if (interaction == null) {
                return null;
            }
            diagram = interaction.getContext().getDiagram();
        } else {
            // Any other element is treated as a submachine state; an element of a different type
            // makes the cast in getSubmachine throw ClassCastException.
            UStateMachine machine = getSubmachine(h.getElement());
            if (machine == null) {
                return null;
            }
            diagram = machine.getDiagram();
        }
        return diagram;
    }

    public UStateMachine getSubmachine(final UElement element) {
        USubmachineState st = (USubmachineState) element;
        return st.getSubmachine();
    }

}
