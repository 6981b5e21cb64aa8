package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionUse;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionUseImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;

import java.util.Map;

import unnamed.ModelDocument;

/**
 * The controller of an interaction use (a "ref" frame of a sequence diagram): it makes uses and
 * changes a use's name, arguments and the interaction it refers to through the model store.
 */
public class SimpleInteractionUse extends SimpleModelElement {

    /**
     * @param entityStore the model store the interaction uses are made in
     */
    public SimpleInteractionUse(ModelDocument entityStore) {
        super(entityStore);
    }

    /**
     * @param entityStore the model store the interaction use is in
     * @param interactionUse the interaction use to work on
     */
    public SimpleInteractionUse(ModelDocument entityStore, UInteractionUse interactionUse) {
        super(entityStore, interactionUse);
    }

    /**
     * Makes an interaction use in the collaboration a sequence diagram draws, registers it and
     * works on it from then on.
     *
     * @param diagram the sequence diagram the use is drawn on
     * @param interaction the interaction the use refers to
     * @return the new interaction use
     */
    public UInteractionUse createInteractionUse(USequenceDiagram diagram,
            UInteraction interaction) {
        UInteractionUseImp created = new UInteractionUseImp();
        entityStore.register(created);
        // The use is worked on before setRefersTo, which changes the element worked on, not a use
        // passed to it.
        setElement(created);
        // The use goes into the collaboration the diagram draws, not into the diagram itself.
        setNamespace(diagram.getCollaboration(), created);
        setRefersTo(interaction);
        return created;
    }

    /**
     * Makes the use refer to an interaction, which then lists the use among those referring to
     * it, in place of the interaction it referred to.
     *
     * @param interaction the interaction, or null for none
     */
    public void setRefersTo(UInteraction interaction) {
        UInteractionUse use = (UInteractionUse) element;
        // The old interaction drops the use first. Setting the same interaction again drops it and
        // adds it back, and null clears the reference without adding anything.
        if (use.getRefersTo() != null) {
            ModelDocument.prepareForChange(use.getRefersTo());
            use.getRefersTo().removeRefersToInv(use);
        }
        ModelDocument.prepareForChange(use);
        use.setRefersTo(interaction);
        if (interaction != null) {
            ModelDocument.prepareForChange(interaction);
            interaction.addRefersToInv(use);
        }
    }

    /**
     * Sets the arguments the use passes to the interaction it refers to; null counts as none.
     *
     * @param argument the arguments as written, such as "x, y"
     */
    public void setArgument(String argument) {
        // An empty string stands for no arguments, so this setter never stores null.
        ModelDocument.prepareForChange(element);
        ((UInteractionUse) element).setArgument(argument == null ? "" : argument);
    }

    /**
     * @return the name, and the interaction the use refers to ("" when none) under "i7"
     */
    public Map getParameters() {
        Map parameters = super.getParameters();
        UInteraction interaction = ((UInteractionUse) element).getRefersTo();
        // "" stands for no interaction, so the map holds a value under "i7" either way.
        parameters.put("i7", interaction != null ? (Object) interaction : "");
        return parameters;
    }

    /**
     * Sets the name ("n0") and the interaction the use refers to ("i7": an interaction, or ""
     * for none), as its property page gives them.
     */
    public void setParameters(Map parameters) {
        super.setParameters(parameters);
        Object interaction = parameters.get("i7");
        // A missing "i7" key leaves the reference as it is. "" or any other value that is not an
        // interaction clears it.
        if (interaction != null) {
            setRefersTo(interaction instanceof UInteraction ? (UInteraction) interaction : null);
        }
    }
}
