package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import unnamed.ModelDocument;

/**
 * The controller of a diagram.
 */
public class SimpleDiagram extends SimpleModelElement {

    /** The diagram worked on. */
    protected UDiagram diagram;

    /**
     * @param entityStore the model store the diagram is in
     * @param diagram the diagram to work on
     */
    public SimpleDiagram(ModelDocument entityStore, UDiagram diagram) {
        super(entityStore);
        setElement(diagram);
    }

    /**
     * Sets the diagram to work on. The element reaches the superclass as well, so both refer to
     * the same diagram.
     *
     * @param element the diagram
     */
    public void setElement(UElement element) {
        if (element instanceof UDiagram) {
            this.diagram = (UDiagram) element;
        }
        super.setElement(element);
    }

    /**
     * Returns the element the diagram belongs to: the namespace that owns it. The diagrams of
     * state machines and collaborations belong to the element whose behaviour they show, which
     * is reached from that element (its behaviour or its collaborations), not from the diagram;
     * for such a diagram, and for a diagram not yet placed, the result is null.
     *
     * @return the owning element, or null
     */
    public UModelElement getParent() {
        return diagram.getNamespace();
    }
}
