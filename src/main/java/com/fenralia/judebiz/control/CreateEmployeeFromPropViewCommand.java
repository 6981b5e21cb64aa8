/*
 * Creates an employee element in the project's root model inside a transaction, with its id and
 * name taken from the shared project counter. The target is the root model when it is selected in
 * the project tree, or else the model element behind a selected employee tab in the property view.
 * Creation is retried up to 100 times on semantic errors and stops after a transaction error.
 */
package com.fenralia.judebiz.control;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleEmployee;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import com.fenralia.judebiz.model.Employee;
import com.fenralia.judebiz.view.proptab.ProjectEmployeeTab;

import unnamed.AppContext;
import unnamed.BaseCommand;
import unnamed.DiagramView;
import unnamed.ErrorHandler;
import unnamed.ModelDocument;
import unnamed.ProjectManager;
import unnamed.PropertyTab;

/**
 * 従業員クラスを作成するコマンド。
 */
public class CreateEmployeeFromPropViewCommand extends BaseCommand {

    /** プロジェクト */
    private UModelElement target;

    /**
     * {@inheritDoc}
     */
    public void execute() {
        ModelDocument doc = AppContext.projectManager.getProject().doc;
        for (int i = 100; i > 0; i--) {
            try {
                // The target is looked up again on every attempt; a null result ends the command
                // with no changes.
                target = findTarget(doc);
                if (target == null) {
                    return;
                }

                // The target is either the current model or a UModel from the tab, and both are
                // used as the namespace that owns the new employee.
                UNamespace namespace = (UNamespace) target;
                try {
                    doc.beginTransaction();

                    SimpleEmployee simpleEmployee =
                        new SimpleEmployee(doc);
                    Employee employee =
                        simpleEmployee.createEmployee(namespace);
                    // The id and the name share one counter value, and only the name step
                    // increments it. For example, counter 7 gives id "7" and name "employee7",
                    // leaving 8.
                    simpleEmployee.setString("id", "" + AppContext.projectManager.getProject().packageNum);
                    simpleEmployee.setName(
                    		"employee" +
                    		AppContext.projectManager.getProject().packageNum++);
                    namespace.ensureWellFormed();
                    employee.ensureWellFormed();
                    doc.endTransaction();
                    return;
                } catch (UMLSemanticsException e) {
                    // After a semantic error is rolled back, the loop tries again with the counter
                    // already advanced.
                    doc.abortTransaction();
                } catch (BadTransactionException e) {
                    ErrorHandler.logException(e);
                    doc.abortTransaction();
                    return;
                }
            } catch (Exception e) {
                // Other exceptions are logged and count as a used attempt.
                ErrorHandler.logException(e);
            }
        }
    }

    private UModelElement findTarget(ModelDocument doc) {

        target = AppContext.projectView.getSelectedModel();

        // Any selection in the tree other than the current model blocks creation, even if an
        // employee tab is showing.
        if (target != null) {
            if (target == ProjectManager.getCurrentModel()) {
                return target;
            }
            return null;
        }
        // The property view is checked only when nothing is selected in the tree, and any diagram
        // edit in progress is stopped first.
        DiagramView view = AppContext.viewManager.getCurrentDiagramView();
        if (view != null) {
            view.stopEditing();
        }
        PropertyTab tab =
            AppContext.viewManager.getPropertyView().getTarget().getTabs().getSelectedTab();
        if ((Object) tab instanceof ProjectEmployeeTab) {
            return (UModel) tab.getModelElement();
        }
        return null;
    }
}
