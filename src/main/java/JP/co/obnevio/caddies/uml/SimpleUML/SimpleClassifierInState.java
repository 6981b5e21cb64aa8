package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInStateImp;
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
        super.setParameters(parameters);
        Object type = parameters.get("t9");
        if (type instanceof UClassifier) {
            setType((UClassifier) type);
        } else if (Boolean.FALSE.equals(parameters.get("i23"))) {
            setType(null);
        }
    }

    /**
     * @param type the classifier the object is of, or null for none
     */
    public void setType(UClassifier type) {
        ModelDocument.prepareForChange(element);
        ((UClassifierInState) element).setType(type);
        List flows = ((UClassifierInState) element).getTypeInv();
        for (int i = 0; i < flows.size(); i++) {
            ModelDocument.prepareForChange((UModelElement) flows.get(i));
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
        created.setType(type);
        setName(name);
        return created;
    }
}
