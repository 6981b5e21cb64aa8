package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jmodel.Project;

import unnamed.BaseCommand;
import unnamed.ErrorHandler;
import unnamed.ModelDocument;

/**
 * The base of the commands that repair or upgrade the model of a project, such as a model just
 * read from a project file or a template. A subclass's execute() works on docHolder.doc and does
 * nothing when no project is set.
 * <p>
 * The argument says whether the correction runs in a transaction of its own: "true" makes its
 * changes one undoable edit that the views are told about, and undoes them when the correction
 * fails; "false" changes the model directly, as the loaders do right after reading a file, when
 * no view shows the model yet and there is nothing to undo.
 * </p>
 */
public abstract class CorrectModelCommand extends BaseCommand {

    /** The project whose model is corrected. */
    protected Project docHolder = null;

    /** True when the correction runs in a transaction of its own. */
    private boolean inTransaction = false;

    /**
     * @param project the project whose model is corrected
     */
    public void setProject(Project project) {
        this.docHolder = project;
    }

    /**
     * @param argument "true" to run the correction in a transaction of its own, "false" (or
     *            anything else) to change the model directly
     */
    public void setArgument(String argument) {
        // Boolean.valueOf ignores case, so "TRUE" also asks for a transaction; null gives false.
        this.inTransaction = Boolean.valueOf(argument).booleanValue();
    }

    /**
     * Runs the correction, in a transaction of its own when the argument asked for one. The
     * transaction is kept when the correction went well and aborted when it failed, also when
     * it failed with an unexpected exception. A transaction that cannot be opened, because
     * another one is open on the document, leaves the model alone; the result is then 1.
     */
    public void perform() {
        // Without a project there is no document to open a transaction on; execute() then does
        // nothing anyway.
        if (!inTransaction || docHolder == null) {
            super.perform();
            return;
        }
        ModelDocument doc = docHolder.doc;
        try {
            doc.beginTransaction();
        } catch (BadTransactionException e) {
            ErrorHandler.logException(e);
            // The result tells the caller that the correction did not run.
            setResult(1);
            return;
        }
        // done stays false if super.perform() throws, so the finally block aborts the transaction
        // instead of keeping a half-made change.
        boolean done = false;
        try {
            super.perform();
            // Any nonzero result from the correction counts as a failure and aborts the
            // transaction.
            done = getResult() == 0;
        } finally {
            if (done) {
                doc.endTransaction();
            } else {
                doc.abortTransaction();
            }
        }
    }
}
