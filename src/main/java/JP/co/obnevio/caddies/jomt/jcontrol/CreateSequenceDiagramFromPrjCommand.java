package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleSequenceDiagram;

import unnamed.AppContext;
import unnamed.ModelDocument;
import unnamed.ResourceManager;

/**
 * Adds a sequence diagram from the project tree ("Add Diagram > Sequence Diagram" of a package's
 * popup): the diagram, with its frame and the collaboration whose first interaction gets its
 * messages, is owned by the selected package, or by the package the selected element is in. It
 * is named after its kind and a number, and opened with the sequence palette.
 */
public class CreateSequenceDiagramFromPrjCommand extends CreateClassDiagramFromPrjCommand {

    /**
     * Makes the diagram with its collaboration and frame in the package.
     */
    public UDiagram buildDiagram(ModelDocument model, UModelElement target) {
        SimpleSequenceDiagram simpleDiagram = new SimpleSequenceDiagram(model);
        // The diagram is made first and its type set afterwards, on the same controller, so the
        // type goes onto the diagram just made.
        UDiagram diagram = simpleDiagram.createDiagram(target, true);
        simpleDiagram.setDiagramType("Sequence Diagram");
        return diagram;
    }

    /**
     * The counter is read and then raised: with sequenceDiagramNum at 3 the name ends in 3 and the
     * counter becomes 4, so each call gets a new number.
     */
    public String getDefaultDiagramName() {
        return ResourceManager.getInstance().getString("uml.sequence_diagram.label")
            + AppContext.projectManager.getProject().sequenceDiagramNum++;
    }
}
