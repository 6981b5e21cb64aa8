/*
 * Adds a new organization under the package or organization selected in the project view. The
 * creation runs inside a document transaction. A UMLSemanticsException aborts it and the loop
 * tries again, for at most 100 passes. A BadTransactionException aborts it and ends the command,
 * and any other exception is logged before the next pass. The new element is named "organization"
 * followed by the project's shared packageNum counter.
 */
package com.fenralia.judebiz.control;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleOrganization;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import com.fenralia.judebiz.model.Organization;

import unnamed.ModelDocument;
import unnamed.ErrorHandler;
import unnamed.BaseCommand;
import unnamed.AppContext;

/**
 * プロジェクトから抽出した組織を作成する Command
 * 
 */
public class CreateOrganizationFromPrjCommand extends BaseCommand {
    /**
     * Filled from the project view selection only when null, and kept afterwards, so retries and
     * later runs reuse the same parent.
     */
    private UModelElement currentModel;
    private Organization organization;

    public void execute() {
        ModelDocument doc = AppContext.projectManager.getProject().doc;
        // The post-decrement test lets the body run exactly 100 times at most, with retryCount
        // counting 99 down to 0.
        int retryCount = 100;
        while (retryCount-- > 0) {
            try {
                if (currentModel == null) {
                    currentModel = AppContext.projectView.getSelectedModel();
                }
                // Only a UPackage or an Organization may own the new organization; any other
                // selection ends the command silently.
                if (currentModel == null
                        || (!(currentModel instanceof UPackage)
                                && !(currentModel instanceof Organization))) {
                    return;
                }
                UNamespace namespace = (UNamespace) currentModel;
                try {
                    doc.beginTransaction();
                    SimpleOrganization simple = new SimpleOrganization(doc);
                    organization = simple
                            .createOrganization(namespace);
                    // For example, a packageNum of 5 gives the name "organization5" and leaves the
                    // counter at 6. Each retry takes a new number.
                    simple.setName("organization"
                            + AppContext.projectManager.getProject().packageNum++);
                    namespace.ensureWellFormed();
                    organization.ensureWellFormed();
                    // The project view is flagged as updating only while the transaction commits.
                    AppContext.projectView.setUpdating(true);
                    doc.endTransaction();
                    AppContext.projectView.setUpdating(false);
                    // Success leaves the retry loop at once.
                    break;
                } catch (UMLSemanticsException e) {
                    // モデル要素同士の組み合わせが不正なために上記の処理が実行できなかったことを
                    // 示す例外が発生した場合は、作成されたモデル要素を削除する
                    doc.abortTransaction();
                } catch (BadTransactionException e) {
                    ErrorHandler.logException(e);
                    doc.abortTransaction();
                    return;
                }
            } catch (Exception e) {
                // Unexpected errors are logged and the loop continues, so a lasting failure can be
                // logged up to 100 times.
                ErrorHandler.logException(e);
            }
        }
    }
}
