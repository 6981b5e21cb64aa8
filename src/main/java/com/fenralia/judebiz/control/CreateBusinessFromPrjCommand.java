/*
 * Creates a business element under an organization that is selected in the project tree, inside a
 * model transaction. The new business takes its name from the project's shared counter. Creation
 * is tried up to 100 times: a semantic error rolls the transaction back and tries again, and a
 * transaction error logs, rolls back and stops.
 */
package com.fenralia.judebiz.control;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleBusiness;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import com.fenralia.judebiz.model.Business;
import com.fenralia.judebiz.model.Organization;

import unnamed.AppContext;
import unnamed.BaseCommand;
import unnamed.ErrorHandler;
import unnamed.ModelDocument;

/**
 * 組織職種クラスを作成するコマンド。
 */
public class CreateBusinessFromPrjCommand extends BaseCommand {

    /** 作成先の要素 */
    private UModelElement target = null;

    /**
     * {@inheritDoc}
     */
    public void execute() {
        // Gets the document once; every attempt in the loop uses it.
        ModelDocument doc = AppContext.projectManager.getProject().doc;
        for (int i = 100; i > 0; i--) {
            try {

                // Once set, target is kept across attempts and later runs, so the tree selection
                // is read only while it is still null.
                if(target == null)
                target = AppContext.projectView.getSelectedModel();

                // Any other selection, or none, ends the command without changes.
                if(target != null && target instanceof Organization) {

                   Organization   organization = (Organization)target;
                   try {
                        doc.beginTransaction();

                        SimpleBusiness simpleBusiness = new SimpleBusiness(doc);
                        Business business = simpleBusiness.createBusiness(organization);
                        // The counter advances before the well-formedness checks. If a check
                        // throws UMLSemanticsException, the next attempt uses the next number; for
                        // example, a failure on "business4" leads to a try at "business5".
                        simpleBusiness.setName(
                                    "business" +
                                    AppContext.projectManager.getProject().packageNum++);

                        organization.ensureWellFormed();
                        business.ensureWellFormed();

                        // The updating flag is set only around endTransaction, so the tree selects
                        // the node of the new business.
                        AppContext.projectView.setUpdating(true);

                        doc.endTransaction();

                        AppContext.projectView.setUpdating(false);
                        return;

                    } catch (UMLSemanticsException e) {

                        doc.abortTransaction();
                        continue;
                    } catch (BadTransactionException e) {

                        ErrorHandler.logException(e);
                        doc.abortTransaction();
                        return;
                    }
                }
                return;

            } catch (Exception e) {
                ErrorHandler.logException(e);
            }
        }
    }
}
