/*
 * Adds an interaction operand to a combined fragment in one undo transaction, with the fragment
 * supplied by the subclass's findFragment. The fragment is looked up only on the first execute and
 * kept in a field for later calls. An operator that allows just one operand blocks a second one
 * with an error message.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCombinedFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionOperand;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleInteractionOperand;

import unnamed.AppContext;
import unnamed.BaseCommand;
import unnamed.ErrorHandler;
import unnamed.ModelDocument;

public abstract class CreateInteractionOperandCommand extends BaseCommand {
    
    /**
     * 結合フラグメントを保持します。
     */
    private UCombinedFragment fragment;

    /**
     * {@inheritDoc}
     */
    public void execute() {
        ModelDocument doc = AppContext.projectManager.getProject().doc;
        // The fragment is found once and reused; a null result ends the command with no change.
        if (fragment == null) {
            fragment = findFragment();
        }
        if (fragment == null) {
            return;
        }
        try {
            // When isParticularOperator is true, a fragment that already has any operand gets only
            // the one_operand_only message and no new operand.
            if (fragment.getOperator().isParticularOperator()) {
                if (!fragment.getOperands().isEmpty()) {
                    ErrorHandler.showErrorMessage("uml",
                            "one_operand_only.message");
                    return;
                }
            }
            // The transaction begins only after the checks, so an early return leaves nothing to
            // abort.
            doc.beginTransaction();
            addOperand(doc, fragment);
            doc.endTransaction();
        } catch (BadTransactionException bte) {
            ErrorHandler.logException(bte); // ロギング
            doc.abortTransaction(); // undo
        } catch (Exception e) {
            ErrorHandler.logException(e);
        }
    }
    
    /**
     * 演算子を追加します。
     * @param doc モデルを保持するドキュメント。
     * @param fragment 対象の結合フラグメント。
     * @return 追加された演算子。
     * @throws BadTransactionException 
     *      追加に失敗したとき。
     */
    private UInteractionOperand addOperand(
            ModelDocument doc, UCombinedFragment fragment)
            throws BadTransactionException {
        SimpleInteractionOperand operand =
            new SimpleInteractionOperand(doc);
        // Returns the new operand, which execute does not use.
        return operand.createInteractionOperand(fragment);
    }
    
    /**
     * 対象の結合フラグメントを返します。
     * @return 結合フラグメント。
     */
    public abstract UCombinedFragment findFragment();
}
