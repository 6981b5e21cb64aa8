package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.NotePresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UStateInvariant;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAttributeLink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UComponentInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USimpleState;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtensionPoint;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementOwnership;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementOwnershipImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UStructuralFeature;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UUninterpreted;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.AppLogger;
import unnamed.ModelDocument;

/**
 * The controller of a model element, and the base of the controllers of the special kinds of
 * elements. It works on the element set with setElement, in the model store given to the
 * constructor.
 */
public class SimpleModelElement implements SimpleUml {

    /** The model store the element is in. */
    protected ModelDocument entityStore;

    /** The element worked on. */
    protected UModelElement element;

    /**
     * Leaves both the store and the element null; they must be set before any method that reads
     * them.
     */
    public SimpleModelElement() {
    }

    /**
     * @param entityStore the model store the element is in
     */
    public SimpleModelElement(ModelDocument entityStore) {
        this.entityStore = entityStore;
    }

    /**
     * @param entityStore the model store the element is in
     * @param element the element to work on
     */
    public SimpleModelElement(ModelDocument entityStore, UModelElement element) {
        this(entityStore);
        setElement(element);
    }

    /**
     * Sets the element to work on. An element that is not a model element is not kept.
     *
     * @param element the element
     */
    public void setElement(UElement element) {
        // Anything else, null included, leaves the element worked on as it was.
        if (element instanceof UModelElement) {
            this.element = (UModelElement) element;
        }
    }

    /**
     * Names the element worked on.
     *
     * @param name the new name
     */
    public void setName(String name) {
        // Kept for undo before the name changes, as every change below is kept before it is made.
        ModelDocument.prepareForChange(element);
        element.setNameString(name);
        // The boxes of a state, an instance, a lane, a lifeline or a state invariant (the label
        // of a message) fit the name in the rename's transaction, so that its undo takes back
        // what they and the boxes holding (or beside) them grew, and the frame grows round them.
        if (element instanceof USimpleState || element instanceof UCompositeState
                || element instanceof UInstance || element instanceof UPartition
                || element instanceof UClassifierRole || element instanceof UStateInvariant
                || element instanceof UMessage) {
            redraw(element);
        }
        // Runs for every kind, so renaming a feature, parameter, extension point, attribute value
        // or entry action also redraws the box that lists it.
        fitOwnerBoxes();
        if (element instanceof UClassifier) {
            // Scans the whole store, so one classifier rename costs time in proportion to the
            // number of stored entities.
            redrawTypeUsers();
        }
    }

    /**
     * Draws again the presentations of the element and the boxes of its owner, as a rename does,
     * when what shows its name changed without a rename (an alias of it was set).
     */
    public void redrawOwnerBoxes() {
        redraw(element);
        fitOwnerBoxes();
    }

    /**
     * When the element worked on is a feature, or a parameter of one, or an extension point, the
     * boxes of the feature's classifier (of the point's use case) are drawn again, and those whose
     * size follows their contents sized again, so that they show the feature as it is now; so are
     * the boxes of the objects that hold a value of an attribute, or the value worked on; and
     * those of the state whose entry action is worked on.
     */
    protected void fitOwnerBoxes() {
        UModelElement feature = element;
        if (feature instanceof UParameter) {
            // A parameter counts as its operation, so the operation's classifier box is drawn
            // again; when it has no operation, feature becomes null and nothing is drawn.
            feature = ((UParameter) feature).getBehavioralFeature();
        }
        // The kinds do not overlap, so at most one branch applies; any other kind gives no owner.
        UModelElement owner = feature instanceof UFeature ? ((UFeature) feature).getOwner()
            : feature instanceof UExtensionPoint ? ((UExtensionPoint) feature).getUseCase()
            : feature instanceof UAttributeLink ? ((UAttributeLink) feature).getInstance()
            : feature instanceof UAction ? ((UAction) feature).getEntryInv() : null;
        if (owner != null) {
            redraw(owner);
        }
        if (feature instanceof UAttribute) {
            List links = ((UAttribute) feature).getAllAttributeLinks();
            for (int i = 0; i < links.size(); i++) {
                // Each object holding a value of the attribute shows it, so each of their boxes is
                // drawn again too.
                redraw(((UAttributeLink) links.get(i)).getInstance());
            }
        }
    }

    /*
     * After a classifier is renamed, draws again what shows its name as a type: the boxes of the
     * classifiers whose attributes or parameters have it as type, and the object nodes, the
     * classifier roles (lifelines), the objects and the component instances of it.
     */
    private void redrawTypeUsers() {
        for (Iterator it = entityStore.entityIterator(); it.hasNext();) {
            Object entity = it.next();
            // && binds tighter than ||, so each instanceof is paired only with the check right
            // after it.
            if (entity instanceof UStructuralFeature
                    && ((UStructuralFeature) entity).getType() == element
                    || entity instanceof UParameter && ((UParameter) entity).getType() == element) {
                // A feature or parameter is not itself drawn; a fresh controller redraws the box
                // of the classifier that holds it.
                new SimpleModelElement(entityStore, (UModelElement) entity).fitOwnerBoxes();
            } else if (entity instanceof UObjectFlowState
                    && ((UObjectFlowState) entity).getType() != null
                    && ((UObjectFlowState) entity).getType().getType() == element
                    || entity instanceof UClassifierRole
                    && ((UClassifierRole) entity).getBase() == element
                    || entity instanceof UObject
                    && ((UObject) entity).getAllClassifiers().contains(element)
                    || entity instanceof UComponentInstance
                    && ((UComponentInstance) entity).getComponent() == element) {
                redraw((UModelElement) entity);
            }
        }
    }

    /*
     * Tells the presentations of the element that what they show changed, so that they are drawn
     * again at the end of the transaction; one whose size follows its contents (a note its text,
     * a line its labels) is sized again.
     */
    protected static void redraw(UModelElement shown) {
        List presentations = shown.getPresentations();
        for (int i = 0; i < presentations.size(); i++) {
            IUPresentation presentation = (IUPresentation) presentations.get(i);
            // Every presentation is flagged; only the kinds below are also resized or re-routed.
            presentation.setChanged();
            // A label that does not size itself keeps its size and is only flagged; a note always
            // resizes; a line recomputes its points so its labels follow.
            if (presentation instanceof ILabelPresentation
                    && ((ILabelPresentation) presentation).getAutoResize()) {
                ((ILabelPresentation) presentation).resize();
            } else if (presentation instanceof NotePresentation) {
                ((NotePresentation) presentation).resize();
            } else if (presentation instanceof IPathPresentation) {
                ((IPathPresentation) presentation).updatePoints();
            }
        }
    }

    /**
     * Makes the namespace own the element, through a new ownership registered in the model
     * store; a null namespace leaves the element without one. An element owned already moves:
     * it leaves the namespace that owned it, whose ownership goes out of the store.
     *
     * @param namespace the namespace
     * @param owned the element it owns from now on
     */
    public void setNamespace(UNamespace namespace, UModelElement owned) {
        // A null namespace also keeps an element that is already owned where it was: nothing
        // moves.
        if (namespace == null) {
            return;
        }
        UElementOwnership previous = owned.getNamespaceOwnership();
        // Only an ownership that has a namespace is taken out of the old namespace and the store.
        if (previous != null && previous.getNamespace() != null) {
            // The old namespace drops the ownership before it leaves the store, so no namespace
            // lists an unregistered ownership.
            leaveNamespace(owned);
            entityStore.unregister(previous);
        }
        UElementOwnershipImp ownership = new UElementOwnershipImp();
        // Registered before it is linked, so both sides refer to an entity already in the store.
        entityStore.register(ownership);
        ownership.setNamespace(namespace);
        ownership.setOwnedElement(owned);
        // Each side is kept for undo just before it changes; the namespace is linked first, then
        // the element.
        ModelDocument.prepareForChange(namespace);
        namespace.addOwnedElementOwnership(ownership);
        ModelDocument.prepareForChange(owned);
        owned.setNamespaceOwnership(ownership);
    }

    /**
     * Returns the package the element is in: the nearest package among the namespaces that own
     * it, going outwards (a class in a class in a package gives that package).
     *
     * @param element the element
     * @return the package, or null when no namespace of the element is a package
     */
    public static UPackage getParentPackage(UModelElement element) {
        UNamespace namespace = element.getNamespace();
        // Namespaces that are not packages are skipped, so a class in a class is passed over;
        // reaching the top without a package gives null.
        while (namespace != null && !(namespace instanceof UPackage)) {
            namespace = namespace.getNamespace();
        }
        return (UPackage) namespace;
    }

    /**
     * @return the package the element worked on is in (see getParentPackage(UModelElement)), or
     *     null when it is in none
     */
    public UPackage getParentPackage() {
        return getParentPackage(element);
    }

    /**
     * @return the name of the element, "" when it has none
     */
    public String getName() {
        // A controller with no element also gives "".
        String name = element == null ? null : element.getNameString();
        return name == null ? "" : name;
    }

    /**
     * Returns the diagrams the element owns (only a namespace owns any), and with deep those of
     * the namespaces it owns at any depth.
     */
    public List getDiagrams(boolean deep) {
        List diagrams = new ArrayList();
        addDiagrams(element, deep, diagrams);
        return diagrams;
    }

    /*
     * Adds the diagrams an element owns to the list, then, with deep, those of the namespaces it
     * owns.
     */
    private static void addDiagrams(UModelElement owner, boolean deep, List diagrams) {
        if (!(owner instanceof UNamespace)) {
            return;
        }
        // All diagrams of one namespace come before those of the namespaces it holds: P owning
        // diagram D1 and package Q owning D2 gives [D1, D2].
        List owned = ((UNamespace) owner).getAllOwnedElements();
        for (int i = 0; i < owned.size(); i++) {
            if (owned.get(i) instanceof UDiagram) {
                diagrams.add(owned.get(i));
            }
        }
        if (!deep) {
            return;
        }
        for (int i = 0; i < owned.size(); i++) {
            if (owned.get(i) instanceof UNamespace) {
                addDiagrams((UNamespace) owned.get(i), true, diagrams);
            }
        }
    }

    /**
     * Returns the tagged value of an element that has the given tag.
     *
     * @param element the element
     * @param tag the name of the tag, such as "create_description"
     * @return the first tagged value with that tag, or null if the element has none
     */
    public static UTaggedValue getTaggedValue(UModelElement element, String tag) {
        List values = element.getTaggedValue();
        for (int i = 0; i < values.size(); i++) {
            UTaggedValue value = (UTaggedValue) values.get(i);
            // A tagged value whose tag is null is skipped; a null tag argument throws
            // NullPointerException when a tag is compared.
            if (value.getTag() != null && tag.equals(value.getTag().getName())) {
                return value;
            }
        }
        return null;
    }

    /**
     * Returns the tagged value of the element worked on that has the given tag.
     *
     * @param tag the name of the tag, such as "derive"
     * @return the first tagged value with that tag, or null if the element has none
     */
    public UTaggedValue getTaggedValue(String tag) {
        return getTaggedValue(element, tag);
    }

    /**
     * Gives the element worked on the value under the tag: the tagged value with that tag is
     * changed, or made when the element has none.
     *
     * @param tag the name of the tag, such as "derive"
     * @param value the value
     */
    public void setTaggedValue(String tag, String value) {
        UTaggedValue taggedValue = getTaggedValue(tag);
        // The controller is made even with no tagged value, because createTaggedValue fills it in
        // first.
        SimpleTaggedValue simple = new SimpleTaggedValue(entityStore, taggedValue);
        if (taggedValue == null) {
            simple.createTaggedValue(element);
            simple.setTag(tag);
        }
        simple.setValue(value);
    }

    /**
     * Takes the tagged value with the given tag off the element worked on; nothing happens when
     * the element has none.
     *
     * @param tag the name of the tag, such as "jude.atlie.reporter"
     */
    public void removeTaggedValue(String tag) {
        UTaggedValue taggedValue = getTaggedValue(tag);
        if (taggedValue != null) {
            new SimpleTaggedValue(entityStore, taggedValue).remove();
        }
    }

    /**
     * Tells whether an element carries a stereotype of the given name, such as "interface".
     *
     * @param element the element
     * @param name the name of the stereotype
     * @return true if one of the element's stereotypes has that name
     */
    public static boolean containsSpecifiedStereotype(UModelElement element, String name) {
        List stereotypes = element.getStereotypes();
        for (int i = 0; i < stereotypes.size(); i++) {
            if (name.equals(((UStereotype) stereotypes.get(i)).getNameString())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Takes every stereotype off the element worked on. A stereotype that then extends no
     * element is removed from the model.
     */
    public void removeAllStereotypes() {
        // Copied first, because the loop removes from the element's own list; walking that list
        // while removing from it could skip entries or throw ConcurrentModificationException.
        Object[] stereotypes = element.getStereotypes().toArray();
        for (int i = 0; i < stereotypes.length; i++) {
            UStereotype stereotype = (UStereotype) stereotypes[i];
            ModelDocument.prepareForChange(element);
            element.removeStereotype(stereotype);
            ModelDocument.prepareForChange(stereotype);
            // Both directions are unlinked: the element drops the stereotype and the stereotype
            // drops the element.
            stereotype.getExtendedElements().remove(element);
            // A stereotype still shared with other elements is kept.
            if (stereotype.getExtendedElements().isEmpty()) {
                new SimpleModelElement(entityStore, stereotype).remove();
            }
        }
    }

    /**
     * Takes every constraint off the element worked on. A constraint that then constrains no
     * element is removed from the model.
     */
    public void removeAllConstraints() {
        // Copied for the same reason as the stereotypes: the loop removes from the list it would
        // otherwise walk.
        Object[] constraints = element.getConstraints().toArray();
        for (int i = 0; i < constraints.length; i++) {
            UConstraint constraint = (UConstraint) constraints[i];
            ModelDocument.prepareForChange(element);
            element.removeConstraint(constraint);
            ModelDocument.prepareForChange(constraint);
            constraint.removeConstrainedElement(element);
            // A constraint still on other elements is kept.
            if (constraint.getConstrainedElements().isEmpty()) {
                new SimpleModelElement(entityStore, constraint).remove();
            }
        }
    }

    /**
     * Gives the element worked on a new stereotype of the name, after its other stereotypes.
     *
     * @param name the name of the stereotype, such as "entity"
     */
    public void addStereotype(String name) {
        // Each call makes a new stereotype, even when the element already has one of that name.
        JSimpleStereotype stereotype = new JSimpleStereotype(entityStore);
        stereotype.createStereotype(element);
        stereotype.setName(name);
    }

    /**
     * Gives the element worked on a new constraint with the text, after its other constraints.
     *
     * @param text the text of the constraint, which is its name
     */
    public void addConstraint(String text) {
        // Each call makes a new constraint, even when one with the same text already exists.
        SimpleConstraint constraint = new SimpleConstraint(entityStore);
        constraint.createConstraint(element);
        constraint.setName(text);
    }

    /**
     * @return the text of the definition of the element worked on, "" when it has none
     */
    public String getDefinition() {
        UUninterpreted definition = element.getDefinition();
        // A missing definition and a definition with no body both give "".
        return definition == null || definition.getBody() == null ? "" : definition.getBody();
    }

    /**
     * Sets the definition of the element worked on.
     *
     * @param text the text of the definition
     */
    public void setDefinition(String text) {
        ModelDocument.prepareForChange(element);
        // The whole definition is replaced; a null text gives a definition with no body, which
        // getDefinition reads as "".
        element.setDefinition(new UUninterpreted(text));
    }

    /**
     * Removes the element from the model store, together with everything that survives or dies
     * with it (its ownership, its tagged values, the contents of a namespace, ...): each of them
     * leaves its namespace, loses its presentations, which leave their diagrams, and is
     * unregistered from the store. A constraint also leaves the elements it constrains.
     */
    public void remove() {
        // The loop variable hides the field, so each step works on the listed element, not only on
        // the element worked on.
        List elements = element.getSurviveTogetherElements(false, new ArrayList());
        for (int i = 0; i < elements.size(); i++) {
            UElement element = (UElement) elements.get(i);
            if (element instanceof UModelElement) {
                // Presentations go first, then the namespace link, and only then the entity leaves
                // the store, so nothing in the store still refers to a removed presentation.
                removePresentations((UModelElement) element);
                leaveNamespace((UModelElement) element);
            }
            if (element instanceof UConstraint) {
                leaveConstrainedElements((UConstraint) element);
            }
            entityStore.unregister(element);
        }
    }

    /*
     * Takes the presentations of an element off their diagrams and out of the store.
     */
    private void removePresentations(UModelElement element) {
        // Copied first, so the loop does not walk a list that removing a presentation may change.
        Object[] presentations = element.getPresentations().toArray();
        for (int i = 0; i < presentations.length; i++) {
            IUPresentation presentation = (IUPresentation) presentations[i];
            UDiagram diagram = presentation.getDiagram();
            if (diagram != null) {
                // The diagram, the element and the presentation are all kept for undo before
                // presentation.remove changes any of them.
                ModelDocument.prepareForChange(diagram);
            }
            ModelDocument.prepareForChange(element);
            ModelDocument.prepareForChange(presentation);
            presentation.remove();
            entityStore.unregister(presentation);
        }
    }

    /*
     * Takes a constraint out of the constraints of each element it constrains. The element's
     * presentations, which then drop the constraint's label, are kept for Undo before the
     * element, so that Undo gives the element its constraint back before they are laid out.
     */
    private void leaveConstrainedElements(UConstraint constraint) {
        List constrained = constraint.getConstrainedElements();
        for (int i = 0; i < constrained.size(); i++) {
            UModelElement element = (UModelElement) constrained.get(i);
            // The presentation list is read again on every pass.
            for (int j = 0; j < element.getPresentations().size(); j++) {
                ModelDocument.prepareForChange((IUPresentation) element.getPresentations().get(j));
            }
            ModelDocument.prepareForChange(element);
            element.removeConstraint(constraint);
        }
    }

    /*
     * Takes an element's ownership out of the namespace that owns it.
     */
    private void leaveNamespace(UModelElement element) {
        UElementOwnership ownership = element.getNamespaceOwnership();
        // An element with no owner is left alone; this only unlinks the ownership from its
        // namespace, and callers take the ownership out of the store.
        if (ownership == null || ownership.getNamespace() == null) {
            return;
        }
        UNamespace namespace = ownership.getNamespace();
        ModelDocument.prepareForChange(namespace);
        namespace.removeOwnedElementOwnership(ownership);
    }

    /**
     * Marks the element worked on as changed, so that its observers (the presentations that show
     * it) are told when the transaction ends.
     */
    public void notifyObserverModels() {
        if (element != null) {
            // A controller with no element marks nothing.
            element.setChanged();
        }
    }

    /**
     * Marks an element as changed, so that its observers are told when the transaction ends; a
     * controller uses it for the element its element belongs to (an end's association).
     *
     * @param model the element, or null for none
     */
    protected void notify(UModelElement model) {
        if (model != null) {
            model.setChanged();
        }
    }

    /**
     * Returns the properties of the element that the user edits, keyed like the element's stored
     * state: here the name under "n0". Subclasses add their own keys to the map.
     *
     * @return a new map of the properties
     */
    public Map getParameters() {
        Map parameters = new HashMap();
        // The value is never null: an element without a name gives "".
        parameters.put("n0", getName());
        return parameters;
    }

    /**
     * Applies the properties in the map, keyed as getParameters gives them. A key that is absent
     * leaves its property as it is.
     *
     * @param parameters the properties
     */
    public void setParameters(Map parameters) {
        Object name = parameters.get("n0");
        // A value that is not a String, null included, leaves the name as it is.
        if (name instanceof String) {
            setName((String) name);
        }
    }

    /**
     * Relinks the element to the element it is merged with, when a model is merged into the
     * project. A plain model element refers to nothing that depends on the merged element beyond
     * its namespace, which changeMergeParent moves; so nothing is relinked here, and the
     * controllers of the special kinds relink their own references.
     *
     * @param merged the element merged with this one
     * @param overwrite true when the class diagram's model is overwritten, false when the element
     *     is imported
     * @param isSame true when both are the same element
     */
    public void changeMergeParent(UModelElement parent) {
        // A controller with no element does nothing.
        if (element == null) {
            return;
        }
        if (parent instanceof UNamespace) {
            setNamespace((UNamespace) parent, element);
        } else if (parent == null) {
            UElementOwnership previous = element.getNamespaceOwnership();
            leaveNamespace(element);
            if (previous != null) {
                ModelDocument.prepareForChange(element);
                element.setNamespaceOwnership(null);
                entityStore.unregister(previous);
            }
        }
    }

    public void resetMergeRelation(UElement merged, boolean overwrite, boolean isSame) {
        // Nothing to relink for a plain model element, see above.
    }

    /**
     * Checks the element worked on and reports each broken reference to the log.
     */
    public void validate() {
        validateNamespace();
    }

    /**
     * Checks that the namespace owning the element is in the model store.
     */
    public void validateNamespace() {
        UNamespace namespace = element.getNamespace();
        // Only the namespace is checked here; validate does not call validateNamespaceOwnership.
        if (namespace != null && !entityStore.isRegistered(namespace)) {
            entityStoreErrorMsg(namespace, "namespace");
        }
    }

    /**
     * Checks that the ownership that places the element in its namespace is the element's own
     * and is listed by the namespace.
     */
    public void validateNamespaceOwnership() {
        UElementOwnership ownership = element.getNamespaceOwnership();
        if (ownership == null) {
            return;
        }
        // Compared by identity: an ownership that points at an equal but different object counts
        // as wrong.
        if (ownership.getOwnedElement() != element) {
            invalidReferenceErrorMsg(element, "namespaceOwnership");
        }
        UNamespace namespace = ownership.getNamespace();
        if (namespace != null && !namespace.getOwnedElementOwnerships().contains(ownership)) {
            inverseErrorMsg(namespace, "namespaceOwnership");
        }
    }

    /**
     * Reports a reference of the element that must not be null.
     *
     * @param owner the element that holds the reference
     * @param field the name of the reference
     */
    public void nullErrorMsg(Object owner, String field) {
        errorMsg(owner, field + " is null");
    }

    /**
     * Reports an element that is referred to but is not in the model store.
     *
     * @param target the element referred to
     * @param field the name of the reference
     */
    public void entityStoreErrorMsg(Object target, String field) {
        errorMsg(target, field + " is not in the model store");
    }

    /**
     * Reports an element referred to that does not refer back to the element worked on.
     *
     * @param target the element referred to
     * @param field the name of the reference
     */
    public void inverseErrorMsg(Object target, String field) {
        errorMsg(target, field + " does not refer back");
    }

    /**
     * Reports a reference of the element to an element it must not refer to.
     *
     * @param owner the element that holds the reference
     * @param field the name of the reference
     */
    public void invalidReferenceErrorMsg(Object owner, String field) {
        errorMsg(owner, field + " refers to a wrong element");
    }

    /**
     * Makes the references of the element worked on valid when it is taken out of its model: the
     * ownership of a namespace that is not in the model store is dropped. The controllers of the
     * special kinds drop their own references too.
     */
    public void validReferenceModel() {
        UElementOwnership ownership = element.getNamespaceOwnership();
        // An ownership with no namespace is dropped too.
        if (ownership != null && (ownership.getNamespace() == null
                || !entityStore.isRegistered(ownership.getNamespace()))) {
            ModelDocument.prepareForChange(element);
            // Only the element's side is cut; the ownership stays in the store and in any
            // namespace list that holds it.
            element.setNamespaceOwnership(null);
        }
    }

    /**
     * Takes the element worked on out of the model store, leaving its links as they are; the
     * controllers of the elements it holds take those out first.
     */
    public void removeElementFromEntityStore() {
        // Only this one entity leaves the store; nothing it refers to is unregistered or unlinked.
        entityStore.unregister(element);
    }

    /*
     * Writes a validation error to the log, naming the element's kind and id.
     */
    private void errorMsg(Object owner, String message) {
        String name = owner == null ? "null" : owner.getClass().getName();
        // An owner that is not an element is logged with an empty id; a null owner is named
        // "null".
        String ownerId = owner instanceof UElement ? ((UElement) owner).getId() : "";
        AppLogger.print("Invalid model element " + name + " " + ownerId + ": " + message);
    }
}
