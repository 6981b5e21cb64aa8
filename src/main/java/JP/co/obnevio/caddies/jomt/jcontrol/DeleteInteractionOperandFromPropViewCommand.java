package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCombinedFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionOperand;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.AppContext;
import unnamed.BaseCommand;
import unnamed.ErrorHandler;
import unnamed.ModelDocument;

/**
 * Deletes operands of a combined fragment, as the property view of the fragment asks: each
 * operand leaves its fragment and is removed from the model with what it contains.
 */
public class DeleteInteractionOperandFromPropViewCommand extends BaseCommand {

    /** The operands to delete (UInteractionOperand). */
    private List operands = new ArrayList();

    /** Whether the user is asked before the operands are deleted. */
    private boolean confirm = true;

    /**
     * @param operands the operands to delete (UInteractionOperand)
     */
    public void setOperands(Iterator operands) {
        // A new list is filled on each call, so operands of an earlier call are dropped and the
        // caller's iterator is used up here.
        this.operands = new ArrayList();
        while (operands.hasNext()) {
            this.operands.add(operands.next());
        }
    }

    /**
     * @param confirm whether the user is asked before the operands are deleted
     */
    public void setConfirm(boolean confirm) {
        this.confirm = confirm;
    }

    /**
     * Deletes the operands, after the user said yes when asked. Run inside another command's
     * transaction, the deletion is part of it; otherwise it is a transaction of its own.
     */
    public void execute() {
        if (operands.isEmpty()) {
            return;
        }
        // Deletion goes on only when countWarnings returns 0; with confirm false it is not called.
        if (confirm && ErrorHandler.countWarnings("app", "delete_operand.message") != 0) {
            return;
        }
        ModelDocument doc = AppContext.projectManager.getProject().doc;
        // Only a transaction begun here is ended or aborted here; inside another one, a failure is
        // logged and the outer transaction is left to its owner.
        boolean own = !doc.isInTransaction();
        try {
            if (own) {
                doc.beginTransaction();
            }
            SimpleUmlUtil.setEntityStore(doc);
            for (int i = 0; i < operands.size(); i++) {
                UInteractionOperand operand = (UInteractionOperand) operands.get(i);
                if (operand.getEnclosingFragment() instanceof UCombinedFragment) {
                    UCombinedFragment fragment = (UCombinedFragment) operand.getEnclosingFragment();
                    ModelDocument.prepareForChange(fragment);
                    // The fragment drops the operand before the operand is removed from the model.
                    fragment.getOperands().remove(operand);
                }
                SimpleUmlUtil.getSimpleUml(operand).remove();
            }
            if (own) {
                doc.endTransaction();
            }
        } catch (BadTransactionException e) {
            ErrorHandler.logException(e);
            if (own) {
                doc.abortTransaction();
            }
        }
    }
}
