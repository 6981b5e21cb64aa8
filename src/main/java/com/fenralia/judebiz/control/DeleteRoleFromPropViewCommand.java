/*
 * Deletes the role selected in the business role tab of the property view. execute fetches the
 * role, which clears the diagram view's selection along the way. It then removes the role through
 * its SimpleRole wrapper within a document transaction, and does nothing when no role is selected.
 */
package com.fenralia.judebiz.control;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleRole;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import com.fenralia.judebiz.model.Role;
import com.fenralia.judebiz.view.proptab.BusinessRoleTab;

import unnamed.DiagramView;
import unnamed.ErrorHandler;
import unnamed.ModelDocument;
import unnamed.PropertyTab;
import unnamed.BaseCommand;
import unnamed.AppContext;

public class DeleteRoleFromPropViewCommand extends BaseCommand {
    /**
     * Refreshed from the property view on every execute.
     */
    private Role selectedRole;

    public void execute() {
        ModelDocument doc = AppContext.projectManager.getProject().doc;
        try {
            selectedRole = getSelectedRole();
            if (selectedRole == null) {
                return;
            }

            try {
                
                // Only a BadTransactionException aborts here; other exceptions pass to the outer
                // catch and are only logged.
                doc.beginTransaction();
                ((SimpleRole) SimpleUmlUtil.getSimpleUml(selectedRole)).remove();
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

    private Role getSelectedRole() {
        Role role = null;

        // The tab is read before the editor's selection is cleared, which empties the view.
        PropertyTab tab = AppContext.viewManager.getPropertyView().getTarget().getTabs().getSelectedTab();
        DiagramView view = AppContext.viewManager.getCurrentDiagramView();
        //エディタ上の選択状態を解除する。
        if (view != null) {
            view.clearSelection();
        }
        // A different tab gives null, so execute stops before opening a transaction.
        if (tab instanceof BusinessRoleTab) {
            role = (Role) ((BusinessRoleTab) tab).getSelectDataObject();
        }

        return role;

    }

}
