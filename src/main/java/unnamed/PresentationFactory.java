/*
 * Builds the presentation object for a UML element by walking ordered instanceof chains.
 * createPresentation splits model elements from tagged values and ownerships,
 * createModelPresentation routes classifiers, diagrams, features and relationships to their own
 * builders, and each chain ends in a generic fallback, so no element goes without a presentation.
 * Static maps cache elements by id, and static lists hold the current element and diagram
 * selections. These statics are shared by every caller rather than belonging to the singleton
 * instance.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaboration;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtend;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UInclude;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UBehavioralFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementOwnership;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.URelationship;
import JP.co.obnevio.caddies.uml.Foundation.Core.UStructuralFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PresentationFactory {
    /** Unique identifier cache */
    public static HashMap elementCache = new HashMap();

    /** Secondary cache */
    public static HashMap secondaryCache = new HashMap();

    public static ModelDocument currentProject = null;

    /**
     * Both selection lists keep insertion order and accept duplicates; the add methods append and
     * only the clear methods empty them.
     */
    public static List selectedElements = new ArrayList();
    public static List selectedDiagrams = new ArrayList();

    public static PresentationFactory instance = null;

    /**
     * Creates the instance on the first call and returns that same object afterwards; the
     * constructor is public, so other instances can still be made directly.
     */
    public static PresentationFactory getInstance() {
        if (instance == null) {
            instance = new PresentationFactory();
        }
        return instance;
    }

    /**
     * The result is cast to ElementPresentation, so every class chosen below has to be one; an
     * element of none of the three tested types gets a plain ElementPresentation.
     */
    public ElementPresentation createPresentation(UElement marker) {
        Object figure = null;
        if (marker instanceof UModelElement) {
            figure = createModelPresentation((UModelElement) marker);
        } else if (marker instanceof UTaggedValue) {
            figure = new TaggedValuePresentation(marker);
        } else if (marker instanceof UElementOwnership) {
            figure = new ElementOwnershipPresentation(marker);
        } else {
            figure = new ElementPresentation(marker);
        }
        return (ElementPresentation) figure;
    }

    /**
     * Branches are tested in order and the first match wins, so an element matching several types
     * takes the earliest branch; UClassifier and UCollaboration are checked before
     * UGeneralizableElement, whose branch then splits stereotypes from other generalizable
     * elements.
     */
    public ElementPresentation createModelPresentation(UModelElement marker) {
        Object figure = null;
        if (marker instanceof UClassifier) {
            figure = createClassifierPresentation((UClassifier) marker);
        } else if (marker instanceof UDiagram) {
            figure = createDiagramPresentation((UDiagram) marker);
        } else if (marker instanceof UFeature) {
            figure = createFeaturePresentation((UFeature) marker);
        } else if (marker instanceof UConstraint) {
            figure = new ConstraintElementFigure(marker);
        } else if (marker instanceof URelationship) {
            figure = createRelationshipPresentation((URelationship) marker);
        } else if (marker instanceof UComment) {
            figure = new CommentPresentation(marker);
        } else if (marker instanceof UCollaboration) {
            figure = new CollaborationPresentation(marker);
        } else if (marker instanceof UGeneralizableElement) {
            if (marker instanceof UStereotype) {
                figure = new StereotypePresentation(marker);
            } else {
                figure = new GeneralizablePresentation(marker);
            }
        } else if (marker instanceof UParameter) {
            figure = new ParameterPresentation(marker);
        } else if (marker instanceof UAssociationEnd) {
            figure = new AssociationEndPresentation(marker);
        } else if (marker instanceof UStateMachine) {
            figure = new StateMachinePresentation(marker);
        } else {
            // A model element matching none of the eleven tests above gets the generic
            // model-element presentation.
            figure = new ModelElementPresentation(marker);
        }
        return (ElementPresentation) figure;
    }

    /**
     * Dependencies split on UUsage: a usage gets UsageFigure and any other dependency gets
     * UsageNodeBase; relationships outside the five tested kinds fall back to AssociationBase.
     */
    public ElementPresentation createRelationshipPresentation(URelationship marker) {
        Object figure = null;
        if (marker instanceof UAssociation) {
            figure = new AssociationFigure(marker);
        } else if (marker instanceof UDependency) {
            if (marker instanceof UUsage) {
                figure = new UsageFigure(marker);
            } else {
                figure = new UsageNodeBase(marker);
            }
        } else if (marker instanceof UExtend) {
            figure = new ExtendPresentation(marker);
        } else if (marker instanceof UInclude) {
            figure = new IncludePresentation(marker);
        } else if (marker instanceof UGeneralization) {
            figure = new GeneralizationPresentation(marker);
        } else {
            figure = new AssociationBase(marker);
        }
        return (ElementPresentation) figure;
    }

    /**
     * Its only caller here is createModelPresentation; classifier roles and use cases get their
     * own presentations and every other classifier the common one.
     */
    private ElementPresentation createClassifierPresentation(UClassifier marker) {
        Object figure = null;
        if (marker instanceof UClassifierRole) {
            figure = new ClassifierRolePresentation(marker);
        } else if (marker instanceof UUseCase) {
            figure = new UseCasePresentation(marker);
        } else {
            figure = new ClassifierPresentation(marker);
        }
        return (ElementPresentation) figure;
    }

    /**
     * Chooses by exact, case-sensitive string match on the diagram type: sequence and
     * collaboration diagrams share CollaborationDiagramView, and any other string, such as "Class
     * Diagram", gets BaseDiagramView.
     */
    public ElementPresentation createDiagramPresentation(UDiagram marker) {
        Object figure = null;
        String diagType = marker.getDiagramType();
        if (diagType.equals("Sequence Diagram")) {
            figure = new CollaborationDiagramView(marker);
        } else if (diagType.equals("Collaboration Diagram")) {
            figure = new CollaborationDiagramView(marker);
        } else if (diagType.equals("Activity Diagram")) {
            figure = new ActivityDiagramView(marker);
        } else if (diagType.equals("StateChart Diagram")) {
            figure = new StateChartDiagramView(marker);
        } else {
            figure = new BaseDiagramView(marker);
        }
        return (ElementPresentation) figure;
    }

    /**
     * The final cast is to FeaturePresentation, narrower than the other builders' casts, so each
     * of the five classes built here must be a FeaturePresentation or the call throws
     * ClassCastException.
     */
    public ElementPresentation createFeaturePresentation(UFeature marker) {
        Object figure = null;
        if (marker instanceof UStructuralFeature) {
            if (marker instanceof UAttribute) {
                figure = new AttributePresentation(marker);
            } else {
                figure = new StructuralFeaturePresentation(marker);
            }
        } else if (marker instanceof UBehavioralFeature) {
            if (marker instanceof UOperation) {
                figure = new OperationPresentation(marker);
            } else {
                figure = new BehavioralFeaturePresentation(marker);
            }
        } else {
            figure = new FeaturePresentation(marker);
        }
        return (FeaturePresentation) figure;
    }

    /**
     * Adds the arguments to the cache.
     */
    public static void cacheElement(UElement marker) {
        // Keyed by the element's id, so a second element with the same id replaces the first.
        elementCache.put(marker.getId(), marker);
    }

    /**
     * Returns the result of the search for the arguments in the cache.
     */
    public static UElement findElement(String uid) {
        // Returns null when nothing was cached under this id.
        return (UElement)elementCache.get(uid);
    }

    /**
     * The secondary cache is also keyed by the element's id, so findElementByKey and
     * removeElementByKey take that id as their key.
     */
    public static void cacheElementByKey(UElement marker) {
        secondaryCache.put(marker.getId(), marker);
    }
    public static UElement findElementByKey(String key) {
        return (UElement)secondaryCache.get(key);
    }

    public static void removeElementByKey(String key) {
        secondaryCache.remove(key);
    }

    /**
     * Empties only the id cache; the secondary cache has its own clear method.
     */
    public static void clearElements() {
        elementCache.clear();
    }

    public static void clearSecondaryCache() {
        secondaryCache.clear();
    }

    /**
     * addSelectedElements appends, so a new selection replaces the old one only if this runs
     * first.
     */
    public static void clearSelectedElements() {
        selectedElements.clear();
    }

    public static void clearSelectedDiagrams() {
        selectedDiagrams.clear();
    }

    public static void addSelectedElements(List list) {
        selectedElements.addAll(list);
    }

    public static void addSelectedDiagrams(List list) {
        selectedDiagrams.addAll(list);
    }
}
