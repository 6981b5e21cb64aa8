package JP.co.obnevio.caddies.jomt.jcontrol;

import unnamed.AppContext;
import unnamed.ResourceManager;

/**
 * Adds a use case diagram from the project tree ("Add Diagram > Use Case Diagram" of a package's
 * popup), owned by the package as a class diagram is; it opens with the use case palette.
 */
public class CreateUseCaseDiagramFromPrjCommand extends CreateClassDiagramFromPrjCommand {

    protected String getDiagramType() {
        return "UseCase Diagram";
    }

    public String getDefaultDiagramName() {
        // The counter is read, then raised: at 3 the name ends in 3, and the next default name in
        // 4.
        return ResourceManager.getInstance().getString("uml.usecase_diagram.label")
            + AppContext.projectManager.getProject().usecaseDiagramNum++;
    }
}
