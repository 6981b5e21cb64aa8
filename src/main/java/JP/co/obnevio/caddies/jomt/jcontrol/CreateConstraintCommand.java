package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraintImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import unnamed.AppContext;
import unnamed.BaseCommand;
import unnamed.ErrorHandler;
import unnamed.ModelDocument;
import unnamed.ResourceManager;

/**
 * Base of the commands that put a constraint on an element picked on a diagram. The subclass
 * finds the element (findConstraintTarget); this class makes the constraint on it, named after
 * its kind and the number of constraints the element had ("Constraint0", "Constraint1"), in one
 * transaction that undo takes back.
 */
public abstract class CreateConstraintCommand extends BaseCommand {

    /**
     * Returns the element the constraint is put on.
     *
     * @return the element, or null when nothing fit is picked (then nothing is made)
     */
    public abstract UModelElement findConstraintTarget();

    /**
     * Makes the constraint on the element the subclass finds.
     */
    public void execute() {
        UModelElement target = findConstraintTarget();
        if (target == null) {
            return;
        }
        ModelDocument doc = AppContext.projectManager.getProject().doc;
        try {
            doc.beginTransaction();
            UConstraintImp constraint = new UConstraintImp();
            doc.register(constraint);
            constraint.setNameString(ResourceManager.getInstance().getString("uml.constraint.label")
                + target.getConstraints().size());
            constraint.addConstrainedElement(target);
            ModelDocument.prepareForChange(target);
            target.addConstraint(constraint);
            doc.endTransaction();
        } catch (BadTransactionException e) {
            ErrorHandler.logException(e);
            doc.abortTransaction();
        }
    }
}
