package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;

import unnamed.AppContext;
import unnamed.BaseCommand;
import unnamed.ErrorHandler;
import unnamed.ModelDocument;

/**
 * Resizes a lifeline of a sequence diagram (a classifier role's presentation), as the resize
 * mode does at the end of a drag of one of its handles: its object box gets a new size, or its
 * lifeline a new length. One undoable transaction. A box size below the smallest size of the
 * object box, or a length below the smallest length of the lifeline, is refused and nothing
 * changes.
 */
public class ResizeObjectCommand extends BaseCommand {

    /**
     * The lifeline to resize; while it is null, execute changes nothing.
     */
    private IClassifierRolePresentation presentation;

    /**
     * True once setSize has run; width and height are read only then, so a command that only sets
     * a length leaves the object box as it is.
     */
    private boolean sizeSet = false;

    private double width;

    private double height;

    /** The new length of the lifeline; negative while none is set. */
    private double lifelineLength = -1.0;

    /**
     * @param presentation the lifeline to resize
     */
    public void setPresentation(IClassifierRolePresentation presentation) {
        this.presentation = presentation;
    }

    /**
     * @param width the new width of the object box
     * @param height the new height of the object box
     */
    public void setSize(double width, double height) {
        this.sizeSet = true;
        this.width = width;
        this.height = height;
    }

    /**
     * @param length the new length of the lifeline, from the object box down
     */
    public void setLifelineLength(double length) {
        this.lifelineLength = length;
    }

    /**
     * Resizes the object box or the lifeline in one transaction.
     */
    public void execute() {
        // Without a lifeline or an open project there is nothing to change and no document to hold
        // the transaction.
        if (presentation == null || AppContext.projectManager.getProject() == null) {
            return;
        }
        // Checked before the transaction begins, so a refused size opens no transaction. A size
        // equal to the minimum passes.
        if (sizeSet && (width < presentation.getMinWidth()
                || height < presentation.getMinHeight())) {
            return;
        }
        // A negative length means none was set, and only a set length is checked. Zero counts as
        // set.
        if (lifelineLength >= 0.0 && lifelineLength < presentation.getLifelineMinLength()) {
            return;
        }
        ModelDocument doc = AppContext.projectManager.getProject().doc;
        try {
            doc.beginTransaction();
            ModelDocument.prepareForChange(presentation);
            // A length and a size may both be set; both then change in this one transaction.
            if (lifelineLength >= 0.0) {
                presentation.setLifelineLength(lifelineLength);
            }
            if (sizeSet) {
                presentation.setSize(width, height);
            }
            doc.endTransaction();
        } catch (BadTransactionException e) {
            ErrorHandler.logException(e);
            doc.abortTransaction();
        }
    }
}
