package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;
import JP.co.obnevio.caddies.uml.exception.UMLStructuralException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.AppContext;
import unnamed.ErrorHandler;

/**
 * モデル検証 (model validation) of the current project, as the validation view runs it (the class
 * is named in the resources under "projectview.view.validation.action"). Every model element is
 * checked against the rules of UML it carries (UModelElement.ensureWellFormed: an element and
 * its owner agree; a namespace owns no two elements of one kind with one name).
 */
public class ModelingValidation {

    /** The problems found by the last run: each an Object[] of the element and its text. */
    private final List results = new ArrayList();

    /**
     * Checks every model element of the current project, in place of the results of an earlier
     * run. Without a project nothing is checked and nothing is found.
     */
    public void validate() {
        // The list is cleared first, so a run without a project leaves it empty rather than
        // keeping the results of the run before.
        results.clear();
        Project project = AppContext.projectManager.getProject();
        if (project == null) {
            return;
        }
        for (Iterator it = project.doc.getAllEntities().iterator(); it.hasNext();) {
            Object entity = it.next();
            // Other entities of the document are passed over without a check.
            if (!(entity instanceof UModelElement)) {
                continue;
            }
            UModelElement element = (UModelElement) entity;
            try {
                element.ensureWellFormed();
            } catch (UMLSemanticsException | UMLStructuralException e) {
                // The message of a broken rule is the key of its text among the UML messages.
                results.add(new Object[] {element, ErrorHandler.getMessage("uml", e.getMessage())});
            }
        }
    }

    /**
     * @return the problems found by the last run, in the order the elements were checked: each
     *     an Object[] of the model element (UModelElement) and the text of the broken rule
     *     (String); empty when none was found
     */
    public List getResults() {
        // This is the list itself, not a copy, so the next call to validate clears and refills
        // what a caller holds.
        return results;
    }
}
