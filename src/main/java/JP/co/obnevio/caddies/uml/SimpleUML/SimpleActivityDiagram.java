package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityGraph;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import unnamed.ModelDocument;

/**
 * The controller of an activity diagram.
 */
public class SimpleActivityDiagram extends SimpleDiagram {

    /**
     * @param entityStore the model store the diagram is in
     * @param diagram the activity diagram to work on
     */
    public SimpleActivityDiagram(ModelDocument entityStore, UDiagram diagram) {
        super(entityStore, diagram);
    }

    /**
     * Returns the element the activity diagram belongs to: the element whose behaviour its
     * activity graph shows (the graph's context), else the namespace that owns the diagram.
     *
     * @return the owning element, or null
     */
    public UModelElement getParent() {
        UActivityGraph graph = diagram instanceof UActivityDiagram
            ? ((UActivityDiagram) diagram).getActivityGraph() : null;
        if (graph != null && graph.getContext() != null) {
            return graph.getContext();
        }
        return super.getParent();
    }
}
