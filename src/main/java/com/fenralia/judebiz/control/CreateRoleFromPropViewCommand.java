/*
 * Creates a role under the Business shown in the property view's role tab, inside one transaction.
 * The business is found once and then kept in the field, so later runs target the same business.
 * The role is named "role" followed by the shared packageNum counter. A BadTransactionException is
 * logged and the transaction aborted. Other exceptions are only logged.
 */
package com.fenralia.judebiz.control;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleRole;

import com.fenralia.judebiz.model.Business;
import com.fenralia.judebiz.model.Role;
import com.fenralia.judebiz.view.proptab.BusinessRoleTab;

import unnamed.DiagramView;
import unnamed.ModelDocument;
import unnamed.ErrorHandler;
import unnamed.PropertyTab;
import unnamed.BaseCommand;
import unnamed.AppContext;

/**
 * プロパティビューからロールを作成する Command
 *
 */
public class CreateRoleFromPropViewCommand extends BaseCommand {
    /**
     * Filled by findSelectedBusiness on the first successful lookup and returned unchanged from
     * then on.
     */
    private Business business;
    
    public void execute() {
        ModelDocument doc = AppContext.projectManager.getProject().doc;
        try {
            try {
                business = findSelectedBusiness();
                // Returning here happens before beginTransaction, so no transaction is left open.
                if (business == null) return;
                doc.beginTransaction();
                SimpleRole simple = new SimpleRole(doc);
                Role role = simple.createRole(business);
                // For example, a packageNum of 2 gives "role2" and leaves the counter at 3.
                simple.setName("role" + AppContext.projectManager.getProject().packageNum++);
                
                business.ensureWellFormed();
                role.ensureWellFormed();
                doc.endTransaction();
                return;
            } catch (BadTransactionException e) {
                ErrorHandler.logException(e);
                doc.abortTransaction();
                return;
            }
        } catch (Exception e) {
            ErrorHandler.logException(e);
            return;
        }
    }
    
    private Business findSelectedBusiness() {
        if(business != null){
            return business;
        }
        DiagramView view = AppContext.viewManager.getCurrentDiagramView();
        if (view != null) {
            // Ends any in-place editing in the current diagram before the property tab is read.
            view.stopEditing();
        }
        PropertyTab propTab = AppContext.viewManager.getPropertyView().getTarget().getTabs().getSelectedTab();
        // The cast to Object lets the instanceof test compile even if the static types of the two
        // are unrelated.
        if ((Object) propTab instanceof BusinessRoleTab) {
            return (Business) propTab.getModelElement();
        }
        return null;
    }
}
