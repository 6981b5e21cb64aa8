/*
 * Adds a new extension point to the use case whose presentation is the first selected object in
 * the current diagram view. It returns without change unless that object is a NodeUserData whose
 * presentation is a use case. In one document transaction it creates the extension point, attaches
 * it, names it and checks both elements. A semantics failure shows a message and aborts, while a
 * transaction failure is logged and aborts.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jmodel.IUseCasePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtensionPoint;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleExtensionPoint;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUseCase;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import unnamed.AppContext;
import unnamed.ErrorHandler;
import unnamed.ModelDocument;
import unnamed.NodeUserData;
import unnamed.ResourceManager;
import unnamed.BaseCommand;

/**
 * Command to create an extension point on the use case
 * selected in the active diagram.
 * 
 * @see SimpleExtensionPoint
 */
public class CreateExtensionPointCommand extends BaseCommand {

    // ////////////////////////////////////////////////////////////////////
    //                      CONSTRUCT & METHOD
    // ////////////////////////////////////////////////////////////////////
    public CreateExtensionPointCommand() {
    }

    /**
     * Execute command.
     */
    public void execute() {
        // These two reads run before the try, so an exception here, such as from a null project,
        // leaves execute uncaught.
        Project project = AppContext.projectManager.getProject();
        ModelDocument modelDoc = project.doc;
        try {
            // Get the selected objects
            Object[] objects = AppContext.viewManager.getCurrentDiagramView().getSelectedObjects();
            // if not selected,
            if (objects == null || objects.length == 0)
                return;
            // if not a node,
            if (!(objects[0] instanceof NodeUserData))
                return;
            // Only objects[0] is examined, and any further selected objects are ignored.
            NodeUserData ud = (NodeUserData) objects[0];
            IUPresentation pre = ud.getPresentation();
            if (!(pre instanceof IUseCasePresentation))
                return;
            UUseCase useCase = (UUseCase) ((IUseCasePresentation) pre).getModel();
            try {
                // Begin Transaction
                modelDoc.beginTransaction();
                SimpleUseCase simUseCase = new SimpleUseCase(modelDoc, useCase);
                SimpleExtensionPoint simExPoint = new SimpleExtensionPoint(modelDoc);
                UExtensionPoint extnPt = simExPoint.createExtensionPoint(useCase);
                simUseCase.addExtensionPoint(extnPt);
                // The name is the label plus the project's extensionPointNum, which is
                // post-incremented. A counter of 3 gives the label followed by "3" and leaves the
                // counter at 4.
                simExPoint.setName(
                    ResourceManager.getInstance().getString("uml.extension_point.label")
                     + project.extensionPointNum++);
                // Both elements are checked before the commit, and a UMLSemanticsException from
                // either one leads to the abort below.
                extnPt.ensureWellFormed();
                useCase.ensureWellFormed();
                // Commit Transaction
                modelDoc.endTransaction();
            } catch (UMLSemanticsException ode) {
                ErrorHandler.showErrorMessage("uml", ode.getMessage()); // $NON-NLS-1$ 
                modelDoc.abortTransaction();
            } catch (BadTransactionException bte) {
                ErrorHandler.logException(bte);
                modelDoc.abortTransaction();
            }
        } catch (Exception ee) {
            ErrorHandler.logException(ee);
        }
    }
}
