package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRoleImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UActorImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCaseImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifactImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponentImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementOwnership;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNodeImp;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes the classifiers the palettes and the project tree add: classes, actors, artifacts and
 * nodes. A new classifier is registered in the model store and owned by the namespace given (none
 * when it is null); it is named after its kind and the first number that no element of the
 * namespace has with that name yet, such as "Class0", "Class1".
 */
public class ClassifierFactory {

    /**
     * Makes a class.
     *
     * @param doc the model store
     * @param namespace the namespace that owns the class, or null
     * @return the new class
     */
    public static UClassifier createClassifier(ModelDocument doc, UNamespace namespace) {
        return place(doc, namespace, new UClassImp(), "uml.class.label", null);
    }

    /**
     * Makes a classifier role: an object of an interaction, shown as a lifeline on a sequence
     * diagram and as a box on a collaboration diagram.
     */
    public static UClassifierRole createClassifierRole(ModelDocument doc, UNamespace namespace) {
        return place(doc, namespace, new UClassifierRoleImp(), "uml.classifier_role.label", null);
    }

    /**
     * Makes an actor, with the stereotype "actor" that marks an actor and that its presentation
     * draws as the actor's icon.
     *
     * @param doc the model store
     * @param namespace the namespace that owns the actor, or null
     * @param name the name of the actor; null names it after its kind
     * @return the new actor
     */
    public static UClassifier createActor(ModelDocument doc, UNamespace namespace, String name) {
        UClassifier actor = place(doc, namespace, new UActorImp(), "uml.actor.label", name);
        // The stereotype is added after place, so the actor is already registered and named.
        new SimpleModelElement(doc, actor).addStereotype("actor");
        return actor;
    }

    /**
     * Makes a use case.
     */
    public static UClassifier createUseCase(ModelDocument doc, UNamespace namespace) {
        return place(doc, namespace, new UUseCaseImp(), "uml.usecase.label", null);
    }

    /**
     * Makes an artifact.
     */
    public static UClassifier createArtifact(ModelDocument doc, UNamespace namespace) {
        return place(doc, namespace, new UArtifactImp(), "uml.artifact.label", null);
    }

    /**
     * Makes a component.
     */
    public static UClassifier createComponent(ModelDocument doc, UNamespace namespace) {
        return place(doc, namespace, new UComponentImp(), "uml.component.label", null);
    }

    /**
     * Makes a node.
     */
    public static UClassifier createNode(ModelDocument doc, UNamespace namespace) {
        return place(doc, namespace, new UNodeImp(), "uml.node.label", null);
    }

    /**
     * Gives a new classifier presentation the look of the settings: the body color of the
     * settings, and a size that follows its label.
     *
     * @param presentation the presentation, before it is put on a diagram
     */
    public static void applyDefaults(IClassifierPresentation presentation) {
        presentation.setBodyColorWithDefault();
        presentation.setAutoResize(true);
    }

    /**
     * Registers the classifier (or other model element, such as an instance), names it and
     * makes the namespace own it.
     *
     * @param labelKey the key of the name of the classifier's kind, such as "uml.class.label"
     * @param name the name to give; null names it after its kind
     */
    static <T extends UModelElement> T place(ModelDocument doc, UNamespace namespace,
            T classifier, String labelKey, String name) {
        doc.register(classifier);
        if (name == null) {
            // Only a null name is replaced; an empty name is kept. With "Class0" and "Class2" in
            // the namespace, the default is "Class1".
            name = freeName(namespace, ResourceManager.getInstance().getString(labelKey));
        }
        classifier.setNameString(name);
        // A null namespace leaves the element owned by none.
        new SimpleModelElement(doc).setNamespace(namespace, classifier);
        return classifier;
    }

    /**
     * Returns the default name of a new element: the kind's name followed by the first number,
     * from 0, that makes a name no element of the namespace has; the namespace of a state vertex
     * is the state machine, which holds the vertices in its states at any depth.
     *
     * @param namespace the namespace (a UNamespace or a UStateMachine) of the new element, or
     *     null for none
     * @param kind the name of the element's kind, such as "Class"
     * @return the name
     */
    public static String freeName(UModelElement namespace, String kind) {
        List owned = new ArrayList();
        if (namespace instanceof UNamespace) {
            // For a UNamespace, only the directly owned elements count. For a state machine, the
            // vertices come from its top state at every depth. Any other value, or null, leaves
            // the list empty, so the default is always the kind followed by 0.
            List ownerships = ((UNamespace) namespace).getOwnedElementOwnerships();
            for (int i = 0; i < ownerships.size(); i++) {
                owned.add(((UElementOwnership) ownerships.get(i)).getOwnedElement());
            }
        } else if (namespace instanceof UStateMachine) {
            CompositeStateFactory.addWithSubvertices(((UStateMachine) namespace).getTop(), owned);
        }
        // There is no upper bound, yet the loop ends. n owned elements can take at most n names,
        // so a free name turns up by i = n.
        for (int i = 0;; i++) {
            // The number is appended with no separator: "Class" and 10 give "Class10".
            String name = kind + i;
            if (!isTaken(owned, name)) {
                return name;
            }
        }
    }

    private static boolean isTaken(List owned, String name) {
        for (int i = 0; i < owned.size(); i++) {
            UModelElement element = (UModelElement) owned.get(i);
            // Null elements are skipped, and the names are compared exactly, case included.
            if (element != null && name.equals(element.getNameString())) {
                return true;
            }
        }
        return false;
    }
}
