package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCombinedFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionOperand;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionOperandImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.util.List;
import java.util.Observable;

import unnamed.ModelDocument;

/**
 * The controller of an operand of a combined fragment: it adds operands to fragments.
 */
public class SimpleInteractionOperand extends SimpleModelElement {

    /**
     * @param entityStore the model store the operands are made in
     */
    public SimpleInteractionOperand(ModelDocument entityStore) {
        super(entityStore);
    }

    /**
     * Makes an operand, registers it in the model store and adds it to the fragment as its last
     * (bottom) operand; works on the new operand from then on.
     *
     * @param fragment the combined fragment the operand is a region of
     * @return the new operand
     */
    public UInteractionOperand createInteractionOperand(UCombinedFragment fragment) {
        UInteractionOperandImp created = new UInteractionOperandImp();
        entityStore.register(created);
        setElement(created);
        // The operand names its fragment before the fragment lists it.
        created.setEnclosingFragment(fragment);
        ModelDocument.prepareForChange(fragment);
        // Added at the end, so a new operand is always the last, bottom region.
        fragment.getOperands().add(created);
        // The fragment's boxes take the operand in now, in the transaction: a box grown to hold
        // it is shrunk back by undo, and the diagram's frame grows round it.
        List presentations = fragment.getPresentations();
        // Each box is told the fragment is the changed Observable, so the fragment must be one.
        for (int i = 0; i < presentations.size(); i++) {
            ((IUPresentation) presentations.get(i)).update((Observable) fragment, null);
        }
        return created;
    }
}
