package JP.co.obnevio.caddies.jomt.jcontrol;

import unnamed.AppContext;
import unnamed.ResourceManager;

/**
 * Adds a component diagram from the project tree ("Add Diagram > Component Diagram" of a package's
 * popup), owned by the package as a class diagram is; it opens with the component palette.
 */
public class CreateComponentDiagramFromPrjCommand extends CreateClassDiagramFromPrjCommand {

    /**
     * This type string picks the component diagram kind; everything else is built as for a class
     * diagram.
     */
    protected String getDiagramType() {
        return "Component Diagram";
    }

    public String getDefaultDiagramName() {
        // Read, then incremented: a count of 2 gives the label plus 2 and leaves 3.
        return ResourceManager.getInstance().getString("uml.component_diagram.label")
            + AppContext.projectManager.getProject().componentDiagramNum++;
    }
}
