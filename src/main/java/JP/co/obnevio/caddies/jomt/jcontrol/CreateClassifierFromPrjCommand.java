package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import unnamed.AppContext;
import unnamed.BaseCommand;
import unnamed.ErrorHandler;
import unnamed.ModelDocument;

/**
 * Adds a classifier to the model without a diagram: a new classifier of the kind the subclass
 * makes (createClassifier), owned by the target namespace, by default the package selected in
 * the project tree. Like the other commands of the tree's popup it works in one transaction and
 * tries again, up to 100 times, when the model refuses the result (two elements of one kind with
 * one name in a namespace).
 */
public abstract class CreateClassifierFromPrjCommand extends BaseCommand {

    /** How many times the classifier is tried when the model refuses it. */
    private static final int TRIALS = 100;

    /** The classifier made by the last run, or null when none was made. */
    protected UClassifier createdClassifier = null;

    /**
     * Whether the tree selects the new classifier's node, as after a command of the tree's popup;
     * a New button of the property view clears it, so that its page stays shown for afterCreate.
     */
    protected boolean selectInTree = true;

    /** Whether the views are drawn again once the classifier is made. */
    private boolean updateViews = false;

    /**
     * @param updateViews true to have the project tree and the open diagram editors drawn again
     *     once the classifier is made
     */
    public void setUpdateViews(boolean updateViews) {
        this.updateViews = updateViews;
    }

    /**
     * Makes the classifier of the command's kind.
     *
     * @param doc the model store
     * @param namespace the namespace that owns it
     * @return the new classifier, registered in the store
     */
    public abstract UClassifier createClassifier(ModelDocument doc, UNamespace namespace);

    /**
     * Returns the namespace the classifier is made in: the package selected in the project tree.
     *
     * @return the namespace, or null when no package is selected
     */
    public UNamespace getTargetNamespace() {
        // Without a project view nothing can be selected, so there is no target.
        if (AppContext.projectView == null) {
            return null;
        }
        UModelElement selected = AppContext.projectView.getSelectedModel();
        // Only a package counts. A selected classifier, diagram or other element gives null, and
        // execute then does nothing.
        if (selected instanceof UPackage) {
            return (UNamespace) selected;
        }
        return null;
    }

    /**
     * Called once the command ends, with createdClassifier set to the new classifier or null.
     * The classifier needs nothing more here; a subclass links it to what it was made for.
     */
    public void afterCreate() {
    }

    /**
     * Makes the classifier in the target namespace. Without a project or a target nothing
     * happens.
     */
    public void execute() {
        // Cleared first, so afterCreate sees null whenever this run makes nothing.
        createdClassifier = null;
        Project project = AppContext.projectManager.getProject();
        if (project == null) {
            return;
        }
        UNamespace namespace = getTargetNamespace();
        if (namespace == null) {
            return;
        }
        ModelDocument doc = project.doc;
        // Each trial is its own transaction. A refused classifier is aborted and the next trial
        // starts fresh. After 100 refusals createdClassifier stays null.
        for (int i = 0; i < TRIALS; i++) {
            try {
                doc.beginTransaction();
                UClassifier classifier = createClassifier(doc, namespace);
                namespace.ensureWellFormed();
                classifier.ensureWellFormed();
                if (AppContext.projectView != null) {
                    // The tree's updating flag is set with selectInTree only while endTransaction
                    // commits, and cleared right after.
                    AppContext.projectView.setUpdating(selectInTree);
                }
                doc.endTransaction();
                if (AppContext.projectView != null) {
                    AppContext.projectView.setUpdating(false);
                }
                createdClassifier = classifier;
                break;
            } catch (UMLSemanticsException e) {
                // A refusal is expected, so it is not logged; the loop tries again.
                doc.abortTransaction();
            } catch (BadTransactionException e) {
                ErrorHandler.logException(e);
                doc.abortTransaction();
                // A transaction failure is logged and not tried again.
                break;
            }
        }
        // Views are refreshed only when a classifier was made and setUpdateViews(true) asked for
        // it.
        if (createdClassifier != null && updateViews) {
            AppContext.viewManager.refresh(true);
            // Reloading the trees took the selection of the new classifier's node away.
            if (selectInTree && AppContext.projectView != null) {
                AppContext.projectView.select(createdClassifier);
            }
        }
        // Runs whether or not a classifier was made, but is not reached when there is no project
        // or target.
        afterCreate();
    }
}
