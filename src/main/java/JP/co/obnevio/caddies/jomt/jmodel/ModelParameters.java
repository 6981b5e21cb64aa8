package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import java.util.HashMap;

/**
 * The values a property view gathers for one model element, keyed like the element's stored
 * state ("n0" the name, "t2" the type, ...), together with what ModelUpdateCommand is to do with
 * them: action type 0 creates an element of the class type, 1 applies the values to the model
 * element, 2 removes the model element.
 */
public class ModelParameters extends HashMap {

    private static final long serialVersionUID = 1L;

    /** The element the values belong to, null for an element still to be created. */
    private UElement model;

    /** 0 create, 1 update, 2 remove. */
    private int actionType;

    /** The implementation class of the element, as the property view knows it. */
    private Class classType;

    /**
     * @param model the element the values belong to, null for an element still to be created
     * @param actionType 0 create, 1 update, 2 remove
     * @param classType the kind of the element (e.g. UParameter for a parameter to create)
     */
    public ModelParameters(UElement model, int actionType, Class classType) {
        // The action type is stored as given; nothing here checks that it is 0, 1 or 2.
        this.model = model;
        this.actionType = actionType;
        this.classType = classType;
    }

    public UElement getModel() {
        return model;
    }

    public int getActionType() {
        return actionType;
    }

    public Class getClassType() {
        return classType;
    }
}
