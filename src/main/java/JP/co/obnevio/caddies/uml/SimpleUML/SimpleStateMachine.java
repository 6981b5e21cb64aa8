package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import unnamed.ModelDocument;

/**
 * The controller of a state machine (an activity graph included): it makes the state machine the
 * behaviour of its context.
 */
public class SimpleStateMachine extends SimpleModelElement {

    /**
     * @param entityStore the model store the state machine is in
     * @param stateMachine the state machine worked on
     */
    public SimpleStateMachine(ModelDocument entityStore, UStateMachine stateMachine) {
        // Set after construction, the same way the other constructors set the element worked on.
        super(entityStore);
        setElement(stateMachine);
    }

    /**
     * Makes the state machine worked on the behaviour of the context, in place of the element
     * whose behaviour it was.
     *
     * @param context the element whose behaviour the state machine shows from now on
     */
    public void setContext(UModelElement context) {
        UStateMachine stateMachine = (UStateMachine) element;
        UModelElement previous = stateMachine.getContext();
        // An unchanged context, null included, leaves the model untouched.
        if (previous == context) {
            return;
        }
        if (previous != null) {
            ModelDocument.prepareForChange(previous);
            // The machine leaves the previous context's behaviour list, so it is never listed in
            // two.
            previous.getBehavior().remove(stateMachine);
        }
        ModelDocument.prepareForChange(stateMachine);
        stateMachine.setContext(context);
        // A null context leaves the machine as the behaviour of nothing.
        if (context != null) {
            ModelDocument.prepareForChange(context);
            context.getBehavior().add(stateMachine);
        }
    }
}
