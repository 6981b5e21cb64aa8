/*
 * Creates a subsystem under the package selected in the project view, changing only the model and
 * adding no diagram presentation. The work runs in one document transaction with the project view
 * marked as updating while it commits. A UMLSemanticsException aborts and retries up to 100 times;
 * transaction and runtime failures are logged, aborted and end the loop.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleSubsystem;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import unnamed.ResourceManager;
import unnamed.ModelDocument;
import unnamed.ErrorHandler;
import unnamed.BaseCommand;
import unnamed.AppContext;

/**
 * CreateSubsystemFromPrjCommand
 */
public class CreateSubsystemFromPrjCommand
	extends BaseCommand {

	/**
	 * サブシステム作成とプレゼンテーション作成を行います。<br>
	 * プレゼンテーションはパッケージと同様なので、パッケージプレゼンテーションが
	 * そのまま使用できます。
	 */
    @Override
    public void execute() {
        Project project = AppContext.projectManager.getProject();
        ModelDocument doc = project.doc;
        int trial_count = 100;
        int redo = trial_count;
        // Same bound as the diagram command: redo-- > 0 allows at most 100 tries.
        while (redo-- > 0) {
            try {
                UModelElement elem = AppContext
                        .projectView.getSelectedModel();
                // No selection, or a selection that is not a package, ends the command without
                // starting a transaction.
                if (elem == null || !(elem instanceof UPackage)) {
                    return;
                }
                UPackage pkg = (UPackage) elem;
                try {
                    
                
                    doc.beginTransaction();
                    
                    
                    SimpleSubsystem ss = new SimpleSubsystem(doc);
                    UPackage subm = ss.createSubsystem(pkg);
                    // Uses the same project counter as the diagram command, so names from both
                    // commands stay numbered in one sequence.
                    ss.setName(ResourceManager.getInstance().getString("uml.subsystem.label")
                            + (project.subsystemNum++));
                    pkg.ensureWellFormed();
                    subm.ensureWellFormed();
                    // The updating flag is on only while endTransaction commits and turned off
                    // right after.
                    AppContext.projectView.setUpdating(true);
                    doc.endTransaction();
                    AppContext.projectView.setUpdating(false);
                    
                    return;

                } catch (UMLSemanticsException e) {
                    // Aborted and tried again without logging, unlike the failures below that end
                    // the loop.
                    doc.abortTransaction();
                } catch (BadTransactionException e) {
                    ErrorHandler.logException(e);
                    doc.abortTransaction();
                    break;
                } catch (RuntimeException e) {
                    ErrorHandler.logException(e);
                    doc.abortTransaction();
                    break;
                }
            } catch (Exception ex) {
                // Exceptions not caught inside are logged here and the loop continues.
                ErrorHandler.logException(ex);
            }
        }
    }
}
