package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jmodel.ISimpleStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USimpleStateImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleStateChartDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleStateVertex;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import java.util.Collections;

import unnamed.AppContext;
import unnamed.BaseCommand;
import unnamed.ClassifierFactory;
import unnamed.CompositeStateFactory;
import unnamed.ErrorHandler;
import unnamed.ModelDocument;
import unnamed.ResourceManager;

/**
 * The statechart palette's State: adds a state, named "State" and a number free in the state
 * machine, where its presentation is put. Put on a state, it goes into that state, which
 * becomes a composite state, in the same undo step.
 */
public class CreateStateCommand extends BaseCommand {

    /** The presentation of the new state, placed where the state goes. */
    private ISimpleStatePresentation statePresentation;

    /** The statechart the state is added to. */
    private UDiagram diagram;

    /**
     * @param statePresentation the presentation of the new state
     */
    public void setStatePresentation(ISimpleStatePresentation statePresentation) {
        this.statePresentation = statePresentation;
    }

    /**
     * @param diagram the statechart
     */
    public void setDiagram(UDiagram diagram) {
        this.diagram = diagram;
    }

    /**
     * Adds the state in one transaction; nothing without a presentation, a project or a
     * statechart.
     */
    public void execute() {
        Project project = AppContext.projectManager.getProject();
        // Anything but a statechart is refused, because the diagram is cast to UStateChartDiagram
        // below and the state is named in its state machine.
        if (statePresentation == null || project == null || project.doc == null
                || !(diagram instanceof UStateChartDiagram)) {
            return;
        }
        ModelDocument doc = project.doc;
        try {
            doc.beginTransaction();
            // The container is found before the state is made. A state found under the location
            // becomes composite inside this transaction, so an abort undoes that too.
            UCompositeState container = CompositeStateFactory.findOrCreateComposite(
                    (UStateChartDiagram) diagram, Collections.singletonList(statePresentation),
                    statePresentation.getLocation());
            USimpleStateImp state = new USimpleStateImp();
            doc.register(state);
            new SimpleStateVertex(doc, state).setName(ClassifierFactory.freeName(
                    ((UStateChartDiagram) diagram).getStateMachine(),
                    ResourceManager.getInstance().getString("uml.state.label")));
            // The presentation is registered only after the state is named, and tied to it before
            // the state goes into its container.
            doc.register(statePresentation);
            new SimpleStateChartDiagram(doc, diagram).addPresentation(statePresentation, state);
            CompositeStateFactory.addToComposite(doc, container, state);
            statePresentation.setBodyColorWithDefault();
            // This runs after the state is added, so the container is sized with the new state in
            // it.
            statePresentation.resizeContainer();
            doc.endTransaction();
            // The refresh comes only after the transaction has ended, so the views show the
            // committed change.
            AppContext.viewManager.refresh(false);
        } catch (BadTransactionException e) {
            ErrorHandler.logException(e);
            // Either failure aborts the whole transaction, undoing any composite conversion along
            // with the new state.
            doc.abortTransaction();
        } catch (IllegalModelTypeException e) {
            ErrorHandler.logException(e);
            doc.abortTransaction();
        }
    }
}
