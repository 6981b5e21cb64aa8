package JP.co.obnevio.caddies.jomt.jcontrol;

import unnamed.AppContext;
import unnamed.ResourceManager;

/**
 * Adds a deployment diagram from the project tree ("Add Diagram > Deployment Diagram" of a package's
 * popup), owned by the package as a class diagram is; it opens with the deployment palette.
 */
public class CreateDeploymentDiagramFromPrjCommand extends CreateClassDiagramFromPrjCommand {

    /**
     * This type string picks the deployment diagram kind; everything else is built as for a class
     * diagram.
     */
    protected String getDiagramType() {
        return "Deployment Diagram";
    }

    public String getDefaultDiagramName() {
        // Read, then incremented: a count of 2 gives the label plus 2 and leaves 3.
        return ResourceManager.getInstance().getString("uml.deployment_diagram.label")
            + AppContext.projectManager.getProject().deploymentDiagramNum++;
    }
}
