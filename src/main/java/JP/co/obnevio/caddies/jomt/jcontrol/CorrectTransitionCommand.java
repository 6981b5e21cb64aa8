/*
 * Keeps the guards, effects and triggers of state machine transitions in the document: each one
 * that is present and not yet registered is registered there. execute stores the document in a
 * field, and removeUnusedElement reads that field, so it may only run after execute has set it.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import unnamed.ModelDocument;

/**
 * Puts the guard, effect and trigger of transitions into the document when they are missing from it.
 */
public class CorrectTransitionCommand extends CorrectModelCommand {

    private ModelDocument doc = null;

    public CorrectTransitionCommand() {
    }

    public void execute() throws IllegalModelTypeException {

        if (docHolder == null) {
            return;
        }
        ModelDocument doc = docHolder.doc;

        // The field must be set before the loop, because removeUnusedElement checks and registers
        // against this.doc.
        this.doc = doc;

        SimpleUmlUtil.setEntityStore(doc);

        for (Object element : this.doc.getAllEntities()) {
            if (element instanceof UTransition) {
                this.removeUnusedElement(((UTransition) element).getGuard());
                this.removeUnusedElement(((UTransition) element).getEffect());
                this.removeUnusedElement(((UTransition) element).getTrigger());
            }
        }
    }

    private void removeUnusedElement(UElement element) {
        // Missing parts are skipped. Parts already registered are skipped too, so repeated runs
        // add nothing twice.
        if((element!=null)&&(!this.doc.isRegistered(element))){
            this.doc.register(element);
        }
    }

}
