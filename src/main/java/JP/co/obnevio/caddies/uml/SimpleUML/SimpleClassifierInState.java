package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInStateImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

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
        created.setType(type);
        setName(name);
        return created;
    }
}
