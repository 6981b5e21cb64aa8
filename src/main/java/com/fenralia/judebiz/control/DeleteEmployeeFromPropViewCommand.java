/*
 * Deletes the employee selected in the project employee tab of the property view by removing it
 * through its SimpleEmployee wrapper inside a document transaction. Reading the selection also
 * clears the diagram view's selection, and when no employee is selected the model is left as it
 * is.
 */
package com.fenralia.judebiz.control;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleEmployee;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import com.fenralia.judebiz.model.Employee;
import com.fenralia.judebiz.view.proptab.ProjectEmployeeTab;

import unnamed.DiagramView;
import unnamed.ErrorHandler;
import unnamed.ModelDocument;
import unnamed.PropertyTab;
import unnamed.BaseCommand;
import unnamed.AppContext;

public class DeleteEmployeeFromPropViewCommand extends BaseCommand {


    public void execute() {
        ModelDocument doc = AppContext.projectManager.getProject().doc;

        try {
            Employee selelctedEmployee = getSelectedEmployee(doc);

            if (selelctedEmployee == null) {
                return;
            }

            try {
                // Only a BadTransactionException aborts the transaction; other exceptions reach
                // the outer catch, which just logs them.
                doc.beginTransaction();
                ((SimpleEmployee) SimpleUmlUtil.getSimpleUml(selelctedEmployee)).remove();
                doc.endTransaction();
            }
            catch (BadTransactionException ex) {
                ErrorHandler.logException(ex);
                doc.abortTransaction();
            }

        }
        catch (Exception e) {
            ErrorHandler.logException(e);
        }

    }

    /**
     * Returns the employee held by a ProjectEmployeeTab, or null for any other tab; the diagram
     * selection is cleared in both cases.
     */
    private Employee getSelectedEmployee(ModelDocument doc) {
        Employee employee = null;

        // The tab is read before the editor's selection is cleared, which empties the view.
        PropertyTab tab = AppContext.viewManager.getPropertyView().getTarget().getTabs().getSelectedTab();
        DiagramView view = AppContext.viewManager.getCurrentDiagramView();
        //エディタ上の選択状態を解除する。
        if (view != null) {
            view.clearSelection();
        }

        if (tab instanceof ProjectEmployeeTab) {
            employee = (Employee) ((ProjectEmployeeTab) tab).getSelectDataObject();
        }

        return employee;
    }

}
