package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UEvent;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import javax.swing.undo.StateEditable;

import unnamed.ModelDocument;

/**
 * Puts the trigger of transitions into the document when it is missing from it.
 */
public class CorrectTriggerCommand extends CorrectModelCommand {

    private ModelDocument doc = null;

    public CorrectTriggerCommand() {
    }

    public void execute() throws IllegalModelTypeException {

        if (docHolder == null) {
            return;
        }
        ModelDocument doc = docHolder.doc;

        // Stored in a field so that the helper can reach the document.
        this.doc = doc;

        SimpleUmlUtil.setEntityStore(doc);

        for (Object element : this.doc.getAllEntities()) {
            if (element instanceof UTransition) {
                UTransition transition = (UTransition) element;
                this.removeUnusedEvent(transition.getTrigger());
            }
        }
    }

    private void removeUnusedEvent(UEvent event) {

        // The cast requires the trigger to be StateEditable. The event is added only when the
        // transition has one and the document lacks it, so repeat runs add nothing.
        if (event != null && !this.doc.isRegistered((StateEditable) event)) {

            this.doc.register(event);
        }
    }

}
