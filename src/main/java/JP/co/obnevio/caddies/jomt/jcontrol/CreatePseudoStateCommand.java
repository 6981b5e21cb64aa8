package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jmodel.IPseudoStatePresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostate;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPseudostateKind;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleCompositeState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleStateChartDiagram;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import java.util.Collections;

import unnamed.AppContext;
import unnamed.BaseCommand;
import unnamed.CompositeStateFactory;
import unnamed.ErrorHandler;
import unnamed.ModelDocument;
import unnamed.SwimlaneUtil;

/**
 * The base of the commands that put a pseudo state (a fork, a merge ...) on a statechart or an
 * activity diagram: the pseudo state goes into the composite state and the swimlanes at its
 * presentation's location. A subclass makes the pseudo state of its kind and names it.
 */
public abstract class CreatePseudoStateCommand extends BaseCommand {

    /**
     * The flag passed to the refresh of the views after the creation.
     */
    private boolean updateView = false;

    /**
     * The composite state the pseudo state goes into; when null, the one at the presentation's
     * location.
     */
    private UCompositeState containerState = null;

    /**
     * The presentation of the new pseudo state, placed at its location.
     */
    private IPseudoStatePresentation pseudoStatePresentation;

    /**
     * The diagram the pseudo state is put on.
     */
    private UDiagram diagram;

    public void setUpdateView(boolean updateView) {
        this.updateView = updateView;
    }

    public void setContainerState(UCompositeState containerState) {
        this.containerState = containerState;
    }

    public void setPseudoStatePresentation(IPseudoStatePresentation presentation) {
        this.pseudoStatePresentation = presentation;
    }

    public void setDiagram(UDiagram diagram) {
        this.diagram = diagram;
    }

    /**
     * @return the state machine of the diagram, in which the name of a new pseudo state is free
     */
    protected UStateMachine getStateMachine() {
        // The diagram must be a UStateChartDiagram, or the cast fails.
        return ((UStateChartDiagram) diagram).getStateMachine();
    }

    /**
     * Makes the pseudo state of the command's kind, registered in the model store and named.
     *
     * @param doc the model store, in its open transaction
     * @return the new pseudo state
     */
    public abstract UPseudostate createPseudoState(ModelDocument doc);

    /**
     * Creates the pseudo state and shows it with the presentation, in one transaction; nothing
     * without a presentation, a project or a diagram.
     */
    public void execute() {
        ModelDocument doc = AppContext.projectManager.getProject().doc;
        // Nothing is done without the presentation, the document or the diagram.
        if (pseudoStatePresentation == null || doc == null || diagram == null) {
            return;
        }
        try {
            doc.beginTransaction();
            // The composite found or made is kept in the field, so a later run of this command
            // reuses it.
            if (containerState == null) {
                containerState = CompositeStateFactory.findOrCreateComposite(
                        (UStateChartDiagram) diagram,
                        Collections.singletonList(pseudoStatePresentation),
                        pseudoStatePresentation.getLocation());
            }
            SimpleStateChartDiagram simpleDiagram = new SimpleStateChartDiagram(doc, diagram);
            // Made inside the transaction, so an abort takes back the pseudo state as well.
            UPseudostate pseudoState = createPseudoState(doc);
            // a state holds one initial state: a second one is refused, as a paste leaves it out
            if (UPseudostateKind.INITIAL.equals(pseudoState.getKind())
                    && new SimpleCompositeState(doc, containerState)
                            .hasInitialState(containerState)) {
                throw new UMLSemanticsException("one_initial_state_only.message");
            }
            // On an activity diagram the pseudo state also joins the partition of the lane under
            // its presentation.
            if (diagram instanceof UActivityDiagram) {
                SwimlaneUtil.addToPartition(doc, (UActivityDiagram) diagram, pseudoState,
                        pseudoStatePresentation);
            }
            // Registered before it is added to the diagram.
            doc.register(pseudoStatePresentation);
            simpleDiagram.addPresentation(pseudoStatePresentation, pseudoState);
            CompositeStateFactory.addToComposite(doc, containerState, pseudoState);
            pseudoState.ensureWellFormed();
            // Done after the pseudo state joins the composite, so the container is fitted to hold
            // it.
            pseudoStatePresentation.resizeContainer();
            doc.endTransaction();
            // The views are refreshed only after the transaction ends.
            AppContext.viewManager.refresh(updateView);
        } catch (UMLSemanticsException e) {
            // The refusal's key is shown to the user; the abort leaves the model as before.
            ErrorHandler.showErrorMessage("uml", e.getMessage());
            doc.abortTransaction();
        } catch (BadTransactionException e) {
            ErrorHandler.logException(e);
            doc.abortTransaction();
        } catch (IllegalModelTypeException e) {
            ErrorHandler.logException(e);
            doc.abortTransaction();
        }
    }
}
