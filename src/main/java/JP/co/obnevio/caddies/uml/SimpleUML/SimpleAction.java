package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UActionImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;

import unnamed.ModelDocument;

/**
 * The controller of an action: it makes the actions messages carry.
 */
public class SimpleAction extends SimpleModelElement {

    /**
     * @param entityStore the model store the actions are made in
     */
    public SimpleAction(ModelDocument entityStore) {
        super(entityStore);
    }

    /**
     * Makes a call action, registers it and works on it from then on.
     *
     * @param operation the operation called, or null for none yet
     * @param message the message that carries the action, or null when it is set later (by
     *     SimpleMessage.createMessage)
     * @return the new action
     */
    public UAction createCallAction(UOperation operation, UMessage message) {
        // A null operation is kept as given, for a call action whose operation is set later.
        UActionImp created = create(UActionImp.CALL, message);
        created.setOperation(operation);
        return created;
    }

    /**
     * Makes a destroy action, registers it and works on it from then on.
     *
     * @param message the message that carries the action, or null when it is set later
     * @return the new action
     */
    public UAction createDestroyAction(UMessage message) {
        return create(UActionImp.DESTROY, message);
    }

    /**
     * Registered before it becomes the element worked on. Only the action's side of the message
     * link is set here; a null message leaves it unset.
     */
    private UActionImp create(String kind, UMessage message) {
        UActionImp created = new UActionImp(kind);
        entityStore.register(created);
        setElement(created);
        created.setMessage(message);
        return created;
    }
}
