package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UGate;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UGateImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionFragment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import unnamed.ModelDocument;

/**
 * The controller of a gate: it makes gates on the frame of an interaction or on an interaction
 * fragment.
 */
public class SimpleGate extends SimpleModelElement {

    /**
     * @param entityStore the model store the gates are made in
     */
    public SimpleGate(ModelDocument entityStore) {
        super(entityStore);
    }

    /**
     * Makes a gate on the frame of the interaction.
     *
     * @param interaction the interaction the gate belongs to
     * @return the new gate
     */
    public UGate createGate(UInteraction interaction) {
        return createGateOn(interaction);
    }

    /**
     * Makes a gate on the edge of the interaction fragment (an interaction use).
     *
     * @param fragment the fragment the gate belongs to
     * @return the new gate
     */
    public UGate createGate(UInteractionFragment fragment) {
        return createGateOn(fragment);
    }

    /**
     * Both overloads end here. The owner is kept as a plain model element, so a gate can sit on an
     * interaction frame or on a fragment alike.
     */
    private UGate createGateOn(UModelElement owner) {
        UGateImp created = new UGateImp();
        entityStore.register(created);
        setElement(created);
        // Only the gate learns its owner. The owner is neither passed to prepareForChange nor told
        // of the gate here.
        created.setGateOwner(owner);
        return created;
    }
}
