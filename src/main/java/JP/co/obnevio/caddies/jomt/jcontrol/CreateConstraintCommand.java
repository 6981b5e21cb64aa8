package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.LabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PathPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraintImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.List;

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
        // With no target, no transaction is begun.
        if (target == null) {
            return;
        }
        ModelDocument doc = AppContext.projectManager.getProject().doc;
        try {
            doc.beginTransaction();
            UConstraintImp constraint = new UConstraintImp();
            doc.register(constraint);
            // The number is the count before this constraint is added: an element with two
            // constraints gets "Constraint2".
            constraint.setNameString(ResourceManager.getInstance().getString("uml.constraint.label")
                + target.getConstraints().size());
            constraint.addConstrainedElement(target);
            // The element is marked before it is changed, as each line is in showOnLines.
            ModelDocument.prepareForChange(target);
            target.addConstraint(constraint);
            // Must follow addConstraint: showOnLines takes the new constraint as the last of the
            // element's constraints.
            showOnLines(target);
            doc.endTransaction();
        } catch (BadTransactionException e) {
            ErrorHandler.logException(e);
            doc.abortTransaction();
        }
    }

    /*
     * Shows the element's new (last) constraint on the lines of the diagrams: each line of the
     * element gets a label for it under its middle; for an association end, each line of its
     * association gets a label at that end. A line short of labels for the constraints before
     * gets theirs too.
     */
    private static void showOnLines(UModelElement target) {
        // Index of the new constraint: with three constraints, 2.
        int order = target.getConstraints().size() - 1;
        if (target instanceof UAssociationEnd) {
            UAssociationEnd end = (UAssociationEnd) target;
            List lines = end.getAssociation().getPresentations();
            for (int i = 0; i < lines.size(); i++) {
                // Presentations other than association lines are skipped.
                if (lines.get(i) instanceof AssociationPresentation) {
                    AssociationPresentation line = (AssociationPresentation) lines.get(i);
                    // An end that is not end A is taken as end B.
                    int role = line.getAssociationEndA() == end ? AssociationPresentation.ROLE_A
                        : AssociationPresentation.ROLE_B;
                    ModelDocument.prepareForChange(line);
                    // Adds empty labels until one exists at index order, so the update below has a
                    // label to fill.
                    while (line.getRoleConstraintPresentations(role).size() <= order) {
                        line.addRoleConstraintPresentation(role, new LabelPresentation());
                    }
                    line.updateRoleConstraintPresentation(role, order);
                }
            }
            return;
        }
        List lines = target.getPresentations();
        for (int i = 0; i < lines.size(); i++) {
            // Presentations other than lines are skipped.
            if (lines.get(i) instanceof PathPresentation) {
                PathPresentation line = (PathPresentation) lines.get(i);
                ModelDocument.prepareForChange(line);
                // Asked for the label after its last, a line adds one.
                for (int j = 0; j <= order; j++) {
                    // Asking from index 0 upward fills each gap in turn, so the new label lands at
                    // index order.
                    line.getConstraintPresentation(j);
                }
            }
        }
    }
}
