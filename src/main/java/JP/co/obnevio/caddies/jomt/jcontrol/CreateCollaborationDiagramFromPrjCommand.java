package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleCollaborationDiagram;

import unnamed.AppContext;
import unnamed.ModelDocument;
import unnamed.ResourceManager;

/**
 * Adds a collaboration diagram from the project tree ("Add Diagram > Collaboration Diagram" of a
 * package's popup), with the collaboration it draws, in the selected package or the package the
 * selected element is in; it opens with the collaboration palette.
 */
public class CreateCollaborationDiagramFromPrjCommand extends CreateClassDiagramFromPrjCommand {

    /**
     * Makes the diagram with its collaboration and frame in the package.
     */
    public UDiagram buildDiagram(ModelDocument model, UModelElement target) {
        // The target is cast to UNamespace, so it must be a namespace.
        return new SimpleCollaborationDiagram(model, null).createDiagram((UNamespace) target, true);
    }

    public String getDefaultDiagramName() {
        // The counter is read, then incremented: a count of 3 names this diagram with 3 and leaves
        // 4 for the next call.
        return ResourceManager.getInstance().getString("uml.collaboration_diagram.label")
            + AppContext.projectManager.getProject().collaborationDiagramNum++;
    }
}
