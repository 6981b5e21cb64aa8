package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;
import JP.co.obnevio.caddies.uml.exception.UMLStructuralException;

import java.util.Iterator;

import unnamed.AppContext;
import unnamed.ValidationListener;

/**
 * Checks that every model element of the current project is well formed, and tells a
 * {@link ValidationListener} what it found. The first message names what is checked and the last
 * one gives the outcome; the messages between are the problems found, one for each element that
 * fails its check.
 */
public class ModelValidationCommand {

    private ValidationListener validationListener;

    public ModelValidationCommand() {
    }

    public void setValidationListener(ValidationListener listener) {
        this.validationListener = listener;
    }

    public ValidationListener getValidationListener() {
        return validationListener;
    }

    /**
     * Runs the check. A listener must be set first.
     *
     * @return true when no problem was found, also when no project is open
     */
    public boolean validate() {
        // With no project the listener still gets a first and a last message, as with an open one,
        // and the result is true.
        Project project = AppContext.projectManager.getProject();
        if (project == null) {
            validationListener.addInfo("No project is open.");
            validationListener.addInfo("Nothing was validated.");
            return true;
        }
        validationListener.addInfo("Validating the model of " + project.doc.getFilePath());
        int checked = 0;
        int problems = 0;
        for (Iterator it = project.doc.getAllEntities().iterator(); it.hasNext();) {
            Object entity = it.next();
            // Entities that are not model elements are neither checked nor counted, so "checked"
            // can be lower than the number of entities.
            if (!(entity instanceof UModelElement)) {
                continue;
            }
            UModelElement element = (UModelElement) entity;
            checked++;
            try {
                element.ensureWellFormed();
            } catch (UMLSemanticsException | UMLStructuralException e) {
                // Each failing element adds one error line, "class \"name\": message", and the
                // loop goes on with the next element. The count therefore matches the number of
                // error lines.
                problems++;
                validationListener.addError(element.getClass().getName() + " \""
                        + element.getNameString() + "\": " + e.getMessage());
            }
        }
        if (problems == 0) {
            validationListener.addInfo(checked + " elements checked, no problem found.");
        } else {
            validationListener.addInfo(checked + " elements checked, " + problems
                    + " problems found.");
        }
        // The outcome message and the result agree: true exactly when the outcome says no problem
        // was found.
        return problems == 0;
    }
}
