package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionStateImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UActionImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;

import unnamed.ModelDocument;

/**
 * The controller of an action state of an activity diagram.
 */
public class SimpleActionState extends SimpleStateVertex {

    /**
     * @param entityStore the model store changed
     */
    public SimpleActionState(ModelDocument entityStore) {
        super(entityStore);
    }

    /**
     * @param entityStore the model store changed
     * @param state the action state worked on
     */
    public SimpleActionState(ModelDocument entityStore, UActionState state) {
        super(entityStore, state);
    }

    /**
     * Names the action state and its entry action, which carries the text the state shows.
     *
     * @param name the new name
     */
    public void setName(String name) {
        super.setName(name);
        // The element must be an action state, or the cast throws. A state without an entry action
        // only renames itself.
        UAction entry = ((UActionState) element).getEntry();
        if (entry != null) {
            ModelDocument.prepareForChange(entry);
            // Keeps the entry action's text the same as the state's name.
            entry.setNameString(name);
        }
    }

    /**
     * Makes an action state with its entry action, the action it stands for (the action carries
     * the text shown in the state), registers both and puts the state into a composite state;
     * works on the new state from then on.
     *
     * @param parent the composite state the action state goes into, or null for none
     * @return the new action state
     */
    public UActionState createActionState(UCompositeState parent) {
        UActionStateImp state = new UActionStateImp();
        // Registers the state, puts it into the parent and makes it the element worked on before
        // the entry action is made.
        addNewVertex(state, parent);
        UActionImp entry = new UActionImp();
        // The entry action is set on both sides of the link. It stays unnamed until setName is
        // called.
        entityStore.register(entry);
        entry.setEntryInv(state);
        state.setEntry(entry);
        return state;
    }
}
