/*
 * Hands out a UDiagram as an IDiagram: ModelElementAdapter serves the element's members, and the
 * diagram type is read straight from the kept UDiagram.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import com.fenralia.jude.api.inf.model.IDiagram;

/**
 * Exposes a UDiagram as an IDiagram.
 */
public class DiagramAdapter extends ModelElementAdapter implements IDiagram {

    private UDiagram diagram = null;

    public DiagramAdapter(UDiagram diagram) {
        super(diagram);
        this.diagram = diagram;
    }

    public String getDiagramType() {
        return diagram.getDiagramType();
    }
}
