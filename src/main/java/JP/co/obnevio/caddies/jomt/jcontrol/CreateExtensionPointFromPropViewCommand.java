/*
 * Adds a new extension point to the use case currently being edited in the property view. If that
 * model is a UUseCase, it clears the current diagram's selection. Then, in one transaction, it
 * creates the extension point, attaches it to the use case and names it from a label plus the
 * project's counter. Semantics errors are shown to the user and transaction errors are logged, and
 * both abort the transaction. Any other model type leaves the document untouched.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtensionPoint;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleExtensionPoint;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUseCase;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import unnamed.AppContext;
import unnamed.BaseCommand;
import unnamed.DiagramView;
import unnamed.ErrorHandler;
import unnamed.ModelDocument;
import unnamed.ResourceManager;

/**
 * Command to create an extension point on the use case
 * edited in the properties view.
 * 
 * @see SimpleExtensionPoint
 */
public class CreateExtensionPointFromPropViewCommand extends BaseCommand {

    // ////////////////////////////////////////////////////////////////////
    //                      CONSTRUCT & METHOD
    // ////////////////////////////////////////////////////////////////////
    public CreateExtensionPointFromPropViewCommand() {
    }

    /**
     * execute command.
     */
    public void execute() {
        // The project and document are read before the try, so an exception here is not handled by
        // the catches below.
        Project project = AppContext.projectManager.getProject();
        ModelDocument modelDoc = project.doc;
        try {
            // Get editing object.
            UModelElement target = AppContext.viewManager.getPropertyView().getTarget().getEditor().getModel();
            // Create extension point if object is US.
            if (target instanceof UUseCase) {
                // The selection is cleared only when a diagram view is open. With no view, the
                // step is skipped and creation continues.
                DiagramView targetView = AppContext.viewManager.getCurrentDiagramView();
                // Clear selected nodes.
                if (targetView != null)
                    targetView.clearSelection();
                UUseCase useCase = (UUseCase) target;
                try {
                    modelDoc.beginTransaction();
                    SimpleUseCase simUseCase = new SimpleUseCase(modelDoc, useCase);
                    SimpleExtensionPoint simExPoint = new SimpleExtensionPoint(modelDoc);
                    UExtensionPoint extnPt = simExPoint.createExtensionPoint(useCase);
                    simUseCase.addExtensionPoint(extnPt);
                    // extensionPointNum is post-incremented: a counter of 5 names this point with
                    // the label followed by "5", and the next point gets 6.
                    simExPoint.setName(
                        ResourceManager.getInstance().getString("uml.extension_point.label")
                         + project.extensionPointNum++);
                    modelDoc.endTransaction();
                } catch (UMLSemanticsException ode) {
                    ErrorHandler.showErrorMessage("uml", ode.getMessage()); // $NON-NLS-1$ 
                    modelDoc.abortTransaction();
                } catch (BadTransactionException bte) {
                    ErrorHandler.logException(bte);
                    modelDoc.abortTransaction();
                }
            }
        } catch (Exception ee) {
            // Other failures, such as a null property-view target or editor, are only logged.
            ErrorHandler.logException(ee);
        }
    }
}
