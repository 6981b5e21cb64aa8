package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionUse;

import java.util.Map;

import unnamed.ModelDocument;

/**
 * The controller of an interaction use (a "ref" frame of a sequence diagram): it changes the
 * use's name and arguments through the model store.
 */
public class SimpleInteractionUse extends SimpleModelElement {

    /**
     * @param entityStore the model store the interaction use is in
     * @param interactionUse the interaction use to work on
     */
    public SimpleInteractionUse(ModelDocument entityStore, UInteractionUse interactionUse) {
        super(entityStore, interactionUse);
    }

    /**
     * Sets the arguments the use passes to the interaction it refers to; null counts as none.
     *
     * @param argument the arguments as written, such as "x, y"
     */
    public void setArgument(String argument) {
        ModelDocument.prepareForChange(element);
        ((UInteractionUse) element).setArgument(argument == null ? "" : argument);
    }

    /**
     * Sets the name ("n0") and the interaction the use refers to ("i7": an interaction, or ""
     * for none), as its property page gives them.
     */
    public void setParameters(Map parameters) {
        super.setParameters(parameters);
        Object interaction = parameters.get("i7");
        if (interaction != null) {
            ModelDocument.prepareForChange(element);
            ((UInteractionUse) element).setRefersTo(
                interaction instanceof UInteraction ? (UInteraction) interaction : null);
        }
    }
}
