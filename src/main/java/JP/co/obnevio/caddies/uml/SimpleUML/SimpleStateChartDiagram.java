package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeStateImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagramImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachineImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import unnamed.CompositeStateFactory;
import unnamed.ModelDocument;

/**
 * The controller of a statechart diagram. Such a diagram draws a state machine, which is the
 * behaviour of a model element (its context); a context that is a namespace owns the diagram too.
 */
public class SimpleStateChartDiagram extends SimpleDiagram {

    /**
     * @param entityStore the model store the diagram is in
     * @param diagram the diagram to work on
     */
    public SimpleStateChartDiagram(ModelDocument entityStore, UDiagram diagram) {
        super(entityStore, diagram);
    }

    /**
     * Makes a statechart diagram with a new state machine, whose top state is a new composite
     * state, as a behaviour of the element; registers them in the model store and works on the
     * diagram from then on.
     *
     * @param context the element whose behaviour the state machine is
     * @param withFrame whether the diagram gets its frame; false when the frame comes with the
     *     presentations copied onto it
     * @return the new diagram, without a name
     */
    public UDiagram createDiagram(UModelElement context, boolean withFrame) {
        // Subclasses can override this to make another kind of state machine.
        UStateMachineImp machine = newStateMachine();
        entityStore.register(machine);
        UCompositeStateImp top = new UCompositeStateImp();
        entityStore.register(top);
        // Every new machine gets its own composite top state, registered like the machine.
        machine.setTop(top);
        UStateChartDiagramImp created = newDiagram();
        entityStore.register(created);
        // Machine and diagram are linked in both directions.
        machine.setDiagram(created);
        created.setStateMachine(machine);
        // The context link is also set on both sides: as the machine's context and in the
        // context's behaviour list.
        machine.setContext(context);
        ModelDocument.prepareForChange(context);
        context.getBehavior().add(machine);
        // The diagram becomes the element worked on before it is placed in a namespace and framed.
        setElement(created);
        // A package holds the diagram too, as it holds its other diagrams.
        if (context instanceof UNamespace) {
            setNamespace((UNamespace) context, created);
        }
        if (withFrame) {
            // A frame is added only when withFrame is true, since copied presentations may bring
            // their own frame.
            addNewFrameIfNeed();
        }
        return created;
    }

    /**
     * Adds the presentation as a diagram does; a vertex already in a composite state is drawn
     * over the state's boxes.
     *
     * @param presentation the presentation
     * @param model the element it shows
     * @throws IllegalModelTypeException when the presentation cannot show the element
     */
    public void addPresentation(IUPresentation presentation, UModelElement model)
            throws IllegalModelTypeException {
        super.addPresentation(presentation, model);
        if (model instanceof UStateVertex) {
            // This runs after super.addPresentation, so the vertex's presentation is already on
            // the diagram when it is moved over its container.
            CompositeStateFactory.putOverContainer((UStateVertex) model);
        }
    }

    /**
     * @return a new state machine of the kind the diagram draws
     */
    protected UStateMachineImp newStateMachine() {
        return new UStateMachineImp();
    }

    /**
     * @return a new diagram of the kind made
     */
    protected UStateChartDiagramImp newDiagram() {
        return new UStateChartDiagramImp();
    }

    /**
     * Returns the element whose behaviour the diagram's state machine is.
     *
     * @return the context of the state machine, or null for a diagram without one
     */
    public UModelElement getParent() {
        UStateMachine machine = ((UStateChartDiagram) diagram).getStateMachine();
        // A diagram without a state machine has no parent.
        return machine == null ? null : machine.getContext();
    }
}
