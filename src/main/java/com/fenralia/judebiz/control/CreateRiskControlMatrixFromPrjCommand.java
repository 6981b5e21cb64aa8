/*
 * Adds a risk control matrix to the Business selected in the project view, named
 * "RiskControlMatrix". It refuses with an error message when that business already has one, so
 * this command never gives a business a second matrix. Creation runs inside a transaction within a
 * loop of at most 100 passes. A UMLSemanticsException aborts the transaction and retries, a
 * BadTransactionException aborts it and stops, and other exceptions are logged and retried.
 */
package com.fenralia.judebiz.control;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleRiskControlMatrix;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import com.fenralia.judebiz.model.Business;
import com.fenralia.judebiz.model.RiskControlMatrix;

import unnamed.ModelDocument;
import unnamed.ErrorHandler;
import unnamed.BaseCommand;
import unnamed.AppContext;

public class CreateRiskControlMatrixFromPrjCommand extends BaseCommand {
    /**
     * Taken from the selection only while null, then reused by every later pass and run.
     */
    private UModelElement currentModel;

    public void execute() {
        ModelDocument doc = AppContext.projectManager.getProject().doc;
        int retryCount = 100;
        while (retryCount-- > 0) {
            try {
                if (currentModel == null) {
                    currentModel = AppContext.projectView.getSelectedModel();
                }
                // Any selection other than a Business ends the command without a message.
                if (currentModel == null || !(currentModel instanceof Business)) {
                    return;
                }
                Business business = (Business) currentModel;
                // This check sits inside the loop, so a repeated pass stops here if a matrix was
                // already created.
                if (business.getRiskControlMatrix() != null) {
                    ErrorHandler.showErrorMessage("app",
                            "already_has_rcm.message");
                    return;
                }
                try {
                    doc.beginTransaction();
                    SimpleRiskControlMatrix simple = new SimpleRiskControlMatrix(
                            doc);
                    RiskControlMatrix riskControlMatrix = simple
                            .createRiskControlMatrix(business);
                    // The name is fixed rather than numbered, which fits one matrix per business.
                    simple.setName("RiskControlMatrix");

                    business.ensureWellFormed();
                    riskControlMatrix.ensureWellFormed();
                    // The view is flagged as updating only around the commit.
                    AppContext.projectView.setUpdating(true);
                    doc.endTransaction();
                    AppContext.projectView.setUpdating(false);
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
                // Unexpected errors are logged and the loop tries again, up to the 100-pass limit.
                ErrorHandler.logException(e);
            }
        }
    }
}
