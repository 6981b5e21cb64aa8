/*
 * Adds a new UML model under the model or subsystem selected in the project tree, inside a
 * document transaction. The attempt is repeated, up to 100 tries, when a UMLSemanticsException
 * aborts it or any other exception is logged. A BadTransactionException or a missing or unsuitable
 * selection ends it. Each try takes the next project model number, so a retry gets a new name.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModel;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import unnamed.ResourceManager;
import unnamed.ModelDocument;
import unnamed.ErrorHandler;
import unnamed.BaseCommand;
import unnamed.AppContext;

/**
 *
 * モデルをツリーから追加する
 *
 */
public class CreateModelFromPrjCommand extends BaseCommand {

    public void execute() {
        Project project = AppContext.projectManager.getProject();
        ModelDocument model = project.doc;

        // UMLSemanticsException の場合は最大100回まで再試行する
        int cnt = 0;
        while (true) {
            // cnt++ is compared before it increases, so the values 0 to 99 pass and at most 100
            // tries run.
            if (cnt++ >= 100) {
                break;
            }
            try {
                UModelElement tree = AppContext.projectView.getSelectedModel();
                if (tree == null) {
                    return;
                }
                if (!(tree instanceof UModel || tree instanceof USubsystem)) {
                    return;
                }
                UPackage temp = (UPackage) tree;
                try {
                    model.beginTransaction();
                    SimpleModel sModel = new SimpleModel(model);
                    UModel uModel = sModel.createModel(temp);
                    String modelLabel =
                            ResourceManager.getInstance().getString("uml.model.label");
                    sModel.setName(modelLabel + project.modelNum++);

                    temp.ensureWellFormed();
                    uModel.ensureWellFormed();

                    // The project view is flagged as updating only around the commit.
                    AppContext.projectView.setUpdating(true);
                    model.endTransaction();
                    AppContext.projectView.setUpdating(false);
                    break;
                } catch (UMLSemanticsException ex) {
                    // A semantic failure aborts the transaction and loops, so the next try uses
                    // the next model number.
                    model.abortTransaction();
                } catch (BadTransactionException ex) {
                    // A transaction failure is logged and aborted, and is not retried.
                    ErrorHandler.logException(ex);
                    model.abortTransaction();
                    break;
                }
            } catch (Exception ex) {
                // Other failures, including those from the selection lookup, are logged and
                // retried without an abort here.
                ErrorHandler.logException(ex);
                continue;
            }
        }
    }
}
