package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizationImp;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import java.util.List;

import unnamed.ModelDocument;

/**
 * The controller of a generalization: it makes a generalization from a child to its parent,
 * keeping both ends' lists of generalizations in step, and refuses one that would make the
 * child its own ancestor.
 */
public class SimpleGeneralization extends SimpleModelElement {

    /** The message key of the refusal of a generalization that would make a loop. */
    private static final String LOOP_KEY = "generalization_loop_detected.message";

    /**
     * @param entityStore the model store the generalization is made in
     */
    public SimpleGeneralization(ModelDocument entityStore) {
        super(entityStore);
    }

    /**
     * @param entityStore the model store the generalization is in
     * @param generalization the generalization to work on
     */
    public SimpleGeneralization(ModelDocument entityStore, UGeneralization generalization) {
        super(entityStore, generalization);
    }

    /**
     * Makes a generalization of the child to the parent, owned by the namespace of the child,
     * registers it in the model store and makes it the one worked on. An element cannot be its
     * own parent, nor the parent of one of its ancestors: such a generalization is refused before
     * anything is changed.
     *
     * @param parent the parent (supertype)
     * @param child the child (subtype)
     * @return the new generalization
     * @throws UMLSemanticsException with the key "generalization_loop_detected.message" when the
     *     generalization would make a loop
     */
    public UGeneralization createGeneralization(UGeneralizableElement parent,
            UGeneralizableElement child) {
        // The loop check runs before anything is registered or changed, so a refused
        // generalization leaves the model as it was. Say B is already a parent of A: making A the
        // parent of B would loop B to A to B, and isAncestorOrSelf(B, A) finds B above A.
        if (isAncestorOrSelf(child, parent)) {
            throw new UMLSemanticsException(LOOP_KEY);
        }
        UGeneralizationImp generalization = new UGeneralizationImp();
        entityStore.register(generalization);
        generalization.setSupertype(parent);
        generalization.setSubtype(child);
        // Each end is passed to prepareForChange before its list grows. The new generalization is
        // not, since it was only just registered.
        ModelDocument.prepareForChange(child);
        child.addGeneralization(generalization);
        ModelDocument.prepareForChange(parent);
        parent.addSpecialization(generalization);
        setNamespace(child.getNamespace(), generalization);
        setElement(generalization);
        return generalization;
    }

    /**
     * Makes another element the parent of the generalization worked on, moving the
     * generalization from the old parent's specializations to the new one's. A parent that would
     * make a loop is refused before anything is changed.
     *
     * @param parent the new parent (supertype)
     * @throws UMLSemanticsException with the key "generalization_loop_detected.message" when the
     *     generalization would make a loop
     */
    public void setParent(UGeneralizableElement parent) {
        UGeneralization generalization = (UGeneralization) element;
        UGeneralizableElement old = generalization.getSupertype();
        // With the same parent, this returns before the model is touched, so nothing is passed to
        // prepareForChange.
        if (old == parent) {
            return;
        }
        // Without a child there is nothing to loop through, so any parent is taken.
        if (generalization.getSubtype() != null
                && isAncestorOrSelf(generalization.getSubtype(), parent)) {
            throw new UMLSemanticsException(LOOP_KEY);
        }
        // The old parent drops the generalization before the new one takes it, so it is never in
        // two parents' specializations.
        if (old != null) {
            ModelDocument.prepareForChange(old);
            old.removeSpecialization(generalization);
        }
        ModelDocument.prepareForChange(generalization);
        generalization.setSupertype(parent);
        ModelDocument.prepareForChange(parent);
        parent.addSpecialization(generalization);
    }

    /**
     * Makes another element the child of the generalization worked on, moving the
     * generalization from the old child's generalizations to the new one's. A child that would
     * make a loop is refused before anything is changed.
     *
     * @param child the new child (subtype)
     * @throws UMLSemanticsException with the key "generalization_loop_detected.message" when the
     *     generalization would make a loop
     */
    public void setChild(UGeneralizableElement child) {
        UGeneralization generalization = (UGeneralization) element;
        UGeneralizableElement old = generalization.getSubtype();
        if (old == child) {
            return;
        }
        // The new child must not be the parent or above it. Without a parent, any child is taken.
        if (generalization.getSupertype() != null
                && isAncestorOrSelf(child, generalization.getSupertype())) {
            throw new UMLSemanticsException(LOOP_KEY);
        }
        if (old != null) {
            ModelDocument.prepareForChange(old);
            old.removeGeneralization(generalization);
        }
        ModelDocument.prepareForChange(generalization);
        generalization.setSubtype(child);
        ModelDocument.prepareForChange(child);
        child.addGeneralization(generalization);
    }

    /*
     * Whether the candidate is the element itself or one of its ancestors, following the
     * element's generalizations up to their supertypes.
     */
    private static boolean isAncestorOrSelf(UGeneralizableElement candidate,
            UGeneralizableElement element) {
        if (candidate == element) {
            return true;
        }
        // Every generalization is followed, so each branch of several parents is searched. An
        // element reached by two paths is searched twice.
        List generalizations = element.getGeneralizations();
        for (int i = 0; i < generalizations.size(); i++) {
            UGeneralizableElement parent =
                ((UGeneralization) generalizations.get(i)).getSupertype();
            // A generalization without a supertype leads nowhere and is skipped.
            if (parent != null && isAncestorOrSelf(candidate, parent)) {
                return true;
            }
        }
        return false;
    }
}
