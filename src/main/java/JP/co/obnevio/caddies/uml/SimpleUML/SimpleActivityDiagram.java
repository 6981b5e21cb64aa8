package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagramImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityGraph;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityGraphImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagramImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachineImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import unnamed.ModelDocument;

/**
 * The controller of an activity diagram.
 */
public class SimpleActivityDiagram extends SimpleStateChartDiagram {

    /**
     * @param entityStore the model store the diagram is in
     * @param diagram the activity diagram to work on
     */
    public SimpleActivityDiagram(ModelDocument entityStore, UDiagram diagram) {
        super(entityStore, diagram);
    }

    /**
     * @param entityStore the model store the diagram is made in
     */
    public SimpleActivityDiagram(ModelDocument entityStore) {
        // No diagram yet; createDiagram makes one and works on it.
        super(entityStore, null);
    }

    /**
     * Makes an activity diagram with its frame and a new activity graph, whose top state is a new
     * composite state, as a behaviour of the element; registers them in the model store and works
     * on the diagram from then on.
     *
     * @param context the element whose behaviour the activity graph is (a business)
     * @return the new diagram, without a name and without a type
     */
    public UDiagram createDiagram(UModelElement context) {
        return createDiagram(context, true);
    }

    /**
     * @return a new activity graph
     */
    protected UStateMachineImp newStateMachine() {
        // The activity graph made as the state machine of the diagram.
        return new UActivityGraphImp();
    }

    /**
     * @return a new activity diagram
     */
    protected UStateChartDiagramImp newDiagram() {
        // The activity diagram made where a state chart diagram would be.
        return new UActivityDiagramImp();
    }

    /**
     * Returns the element the activity diagram belongs to: the element whose behaviour its
     * activity graph shows (the graph's context), else the namespace that owns the diagram.
     *
     * @return the owning element, or null
     */
    public UModelElement getParent() {
        // A diagram that is not an activity diagram, or has no graph, falls through to its
        // namespace.
        UActivityGraph graph = diagram instanceof UActivityDiagram
            ? ((UActivityDiagram) diagram).getActivityGraph() : null;
        // A graph without a context also falls back to the namespace, which may itself be null.
        // The diagram must be set, or this throws.
        if (graph != null && graph.getContext() != null) {
            return graph.getContext();
        }
        return diagram.getNamespace();
    }
}
