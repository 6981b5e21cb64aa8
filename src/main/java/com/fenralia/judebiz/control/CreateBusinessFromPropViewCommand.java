/*
 * Creates a business element for the organization that is shown in the selected tab of the
 * property view. The organization is cached in a field, so later runs reuse it without looking at
 * the tab again. Creation happens once inside a transaction; a semantic error is shown to the user
 * as a "uml" message and rolled back, and a transaction error is logged and rolled back.
 */
package com.fenralia.judebiz.control;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleBusiness;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import com.fenralia.judebiz.model.Business;
import com.fenralia.judebiz.model.Organization;
import com.fenralia.judebiz.view.proptab.OrganizationBusinessTab;

import unnamed.AppContext;
import unnamed.BaseCommand;
import unnamed.DiagramView;
import unnamed.ErrorHandler;
import unnamed.ModelDocument;
import unnamed.PropertyTab;

/**
 * 組織職種クラスを作成するコマンド。
 */
public class CreateBusinessFromPropViewCommand extends BaseCommand {

    /** 組織クラス */
    private Organization organization = null;

    /**
     * {@inheritDoc}
     */
    public void execute() {

        ModelDocument doc = AppContext.projectManager.getProject().doc;
        try {

            // With no organization found, the command returns without opening a transaction.
            organization = findOrganization();
            if (organization != null) {
                         try {
                             doc.beginTransaction();

                             SimpleBusiness simpleBusiness = new SimpleBusiness(doc);
                             Business business = simpleBusiness.createBusiness(organization);
                             // Names the business "business" plus the project counter, then
                             // increments the counter; for example, counter 9 yields "business9"
                             // and leaves 10.
                             simpleBusiness.setName("business" +
                                         AppContext.projectManager.getProject().packageNum++);

                         organization.ensureWellFormed();
                         business.ensureWellFormed();

                         doc.endTransaction();

                        } catch (UMLSemanticsException e) {
                          ErrorHandler.showErrorMessage("uml", e.getMessage());
                          doc.abortTransaction();
                        } catch (BadTransactionException e) {
                          ErrorHandler.logException(e);
                          doc.abortTransaction();
                        }
                return;
            }
            return;
        } catch (Exception e) {
            ErrorHandler.logException(e);

        }
    }

    /**
     * 属性ビューのタブにより組織のインスタンス検索する。
     */
    private Organization findOrganization() {

        // After the first successful lookup this cached value is always returned, whatever tab is
        // selected later.
        if (organization != null) {
            return organization;
        }
        DiagramView activeView = AppContext.viewManager.getCurrentDiagramView();
        if (activeView != null) {
            // Stops any edit in progress in the active diagram before the property view's
            // selection is read.
            activeView.stopEditing();
        }
        PropertyTab activeTab =
            AppContext.viewManager.getPropertyView().getTarget().getTabs().getSelectedTab();
        // Only an OrganizationBusinessTab yields an organization; any other tab returns null.
        if ((Object) activeTab instanceof OrganizationBusinessTab) {
            return (Organization) activeTab.getModelElement();
        }
        return null;
    }
}
