package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraintImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import unnamed.ModelDocument;

/**
 * The controller of a constraint ("{ordered}" written after a feature): it creates constraints
 * on elements through the model store.
 */
public class SimpleConstraint extends SimpleModelElement {

    /**
     * @param entityStore the model store the constraints are created in
     */
    public SimpleConstraint(ModelDocument entityStore) {
        super(entityStore);
    }

    /**
     * Creates a constraint, without a text yet (its text is its name), on the element after its
     * other constraints, registers it in the model store and makes it the element worked on.
     *
     * @param element the element constrained
     * @return the new constraint
     */
    public UConstraint createConstraint(UModelElement element) {
        UConstraintImp constraint = new UConstraintImp();
        entityStore.register(constraint);
        // The new constraint is the element worked on from here, as the doc says.
        setElement(constraint);
        // The link is made on both sides. The constraint names the element, and the element lists
        // the constraint last. Only the element, which existed before, is prepared before it
        // changes.
        constraint.addConstrainedElement(element);
        ModelDocument.prepareForChange(element);
        element.addConstraint(constraint);
        return constraint;
    }
}
