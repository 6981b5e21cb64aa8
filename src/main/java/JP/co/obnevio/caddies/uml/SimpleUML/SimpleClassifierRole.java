package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

import java.util.Map;

import unnamed.ModelDocument;

/**
 * The controller of a classifier role: besides what a classifier has, its base, given and
 * applied by the property view under "cr_base" ("" for none).
 */
public class SimpleClassifierRole extends SimpleClassifier {

    /**
     * @param entityStore the model store the role is in
     * @param role the role to work on
     */
    public SimpleClassifierRole(ModelDocument entityStore, UClassifierRole role) {
        super(entityStore, role);
    }

    /**
     * Sets the base; the role's boxes (lifelines) are drawn again and fitted to the new label, as
     * after a rename of the base.
     *
     * @param base the classifier the role is a role of, or null for none
     */
    public void setBase(UClassifier base) {
        ModelDocument.prepareForChange(element);
        ((UClassifierRole) element).setBase(base);
        // Only the role is drawn again; the base is not prepared or redrawn.
        redraw(element);
    }

    /**
     * @return the name, and the base ("" when there is none) under "cr_base"
     */
    public Map getParameters() {
        Map parameters = super.getParameters();
        UClassifier base = ((UClassifierRole) element).getBase();
        // An empty string stands for no base, so the key is always present. setParameters reads ""
        // (or anything else that is not a classifier) as none.
        parameters.put("cr_base", base != null ? (Object) base : "");
        return parameters;
    }

    /**
     * Applies the name and, when given, the base (anything but a classifier for none).
     */
    public void setParameters(Map parameters) {
        super.setParameters(parameters);
        // A map without "cr_base" leaves the base as it is. When the key is present, any value
        // that is not a classifier clears the base.
        if (parameters.containsKey("cr_base")) {
            Object base = parameters.get("cr_base");
            setBase(base instanceof UClassifier ? (UClassifier) base : null);
        }
    }
}
