package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInStateImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USimpleStateImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.List;
import java.util.Map;

import unnamed.ModelDocument;

/**
 * The controller of a classifier in state, the type of an object flow state. It is made for its
 * object flow state and owned by no namespace.
 */
public class SimpleClassifierInState extends SimpleModelElement {

    /**
     * @param entityStore the model store changed
     */
    public SimpleClassifierInState(ModelDocument entityStore) {
        super(entityStore);
    }

    /**
     * @param entityStore the model store changed
     * @param classifierInState the classifier in state worked on
     */
    public SimpleClassifierInState(ModelDocument entityStore, UClassifierInState classifierInState) {
        super(entityStore, classifierInState);
    }

    /**
     * @return the name, the base class ("t9", when one is chosen) and whether one is chosen
     *     ("i23")
     */
    public Map getParameters() {
        Map parameters = super.getParameters();
        UClassifier type = ((UClassifierInState) element).getType();
        // "t9" is put only when a base class is chosen, but "i23" is always put.
        if (type != null) {
            parameters.put("t9", type);
        }
        parameters.put("i23", Boolean.valueOf(type != null));
        return parameters;
    }

    /**
     * Applies the name and the base class: "t9" chooses a class, "i23" false chooses none.
     */
    public void setParameters(Map parameters) {
        // The name is applied before the base class.
        super.setParameters(parameters);
        Object type = parameters.get("t9");
        // "t9" wins over "i23". Without a classifier under "t9", only a Boolean false under "i23"
        // clears the type; a missing key or true leaves the type as it is.
        if (type instanceof UClassifier) {
            setType((UClassifier) type);
        } else if (Boolean.FALSE.equals(parameters.get("i23"))) {
            setType(null);
        }
    }

    /**
     * Its object flow states show the base class after their object name, so they are drawn
     * again.
     *
     * @param type the classifier the object is of, or null for none
     */
    public void setType(UClassifier type) {
        ModelDocument.prepareForChange(element);
        ((UClassifierInState) element).setType(type);
        // Each object flow state of this classifier in state is prepared before it is drawn again.
        List flows = ((UClassifierInState) element).getTypeInv();
        for (int i = 0; i < flows.size(); i++) {
            ModelDocument.prepareForChange((UModelElement) flows.get(i));
            redraw((UModelElement) flows.get(i));
        }
    }

    /**
     * Names the classifier in state; its object flow states show the name as their object name,
     * so they are drawn again.
     *
     * @param name the new name
     */
    public void setName(String name) {
        super.setName(name);
        List flows = ((UClassifierInState) element).getTypeInv();
        for (int i = 0; i < flows.size(); i++) {
            redraw((UModelElement) flows.get(i));
        }
    }

    /**
     * Puts the object in the state of the name: the first state it is in is named so, or a state
     * of that name is made for it when it is in none; an empty name takes it out of its state.
     *
     * @param name the name of the state
     */
    public void setInState(String name) {
        List states = ((UClassifierInState) element).getInStates();
        // Only the first state is touched. A name renames it; an empty name removes it and leaves
        // any further states; with no state, a name makes one; with no state and an empty name,
        // nothing changes. A null name throws on length().
        if (!states.isEmpty() && name.length() > 0) {
            new SimpleModelElement(entityStore, (UModelElement) states.get(0)).setName(name);
        } else if (!states.isEmpty()) {
            ModelDocument.prepareForChange(element);
            // The state is taken off the list before it is removed from the store.
            new SimpleModelElement(entityStore, (UModelElement) states.remove(0)).remove();
        } else if (name.length() > 0) {
            USimpleStateImp state = new USimpleStateImp();
            // The new state is registered before it is named and before it is put in the list.
            entityStore.register(state);
            new SimpleModelElement(entityStore, state).setName(name);
            ModelDocument.prepareForChange(element);
            states.add(state);
        }
    }

    /**
     * Makes a classifier in state, registers it and names it; works on it from then on.
     *
     * @param type the classifier the object is of, or null when none is chosen yet
     * @param name the name
     * @return the new classifier in state
     */
    public UClassifierInState createClassifierInState(UClassifier type, String name) {
        UClassifierInStateImp created = new UClassifierInStateImp();
        entityStore.register(created);
        setElement(created);
        // The type is set on the new element directly, without setType's redraw of object flow
        // states.
        created.setType(type);
        setName(name);
        return created;
    }
}
