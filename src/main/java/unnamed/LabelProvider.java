/*
 * Maps a model object to a display label by running chains of instanceof tests, from broad kinds
 * to narrow ones, until a branch picks a resource key, and then turns that key into text. getLabel
 * is the only public entry. It unwraps NodeUserData, sends UElement values down the element chain
 * (getElementLabel, getModelElementLabel and their per-family helpers) and sends IUPresentation
 * values down the presentation chain (getPresentationLabel and its helpers). Every branch that
 * names a kind ends in resolveLabel. That method returns the key itself when showKey is set;
 * otherwise it returns the looked-up text, or the key again when no resource exists. No state is
 * kept; every method is static, so a result depends only on the argument, the model objects it
 * reaches and the resources behind ResourceManager.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IActionStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IArtifactPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierInStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IComponentInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IComponentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICompositeJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICompositeStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IDecisionPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IDeepHistoryPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IDependencyPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IExtendPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFinalStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IForkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IGeneralizationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IImagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IIncludePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IInitialStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJoinPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJunctionPointPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMergePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessageCLPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IModelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INodeInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INodePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INoteAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectFlowStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectLinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPseudoStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IQualifierBoxPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IShallowHistoryPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISimpleStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStateVertexPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStubStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubmachineStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubsystemPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITerminationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITextPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITransitionPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IUsagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IUseCasePresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityGraph;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UAssociationEndRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UAssociationRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaboration;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaborationDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UArgument;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAttributeLink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkEnd;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.USignal;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UStimulus;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UEvent;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UFinalState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UGuard;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostate;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USimpleState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStubState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USynchState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtend;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtensionPoint;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UInclude;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UBehavioralFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDataType;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementOwnership;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementResidence;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.URelationship;
import JP.co.obnevio.caddies.uml.Foundation.Core.UStructuralFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UElementReference;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;

import java.util.MissingResourceException;

/**
 * Has no fields, so no call depends on an earlier one; the only declared non-private method is the
 * static getLabel.
 */
public class LabelProvider {

    /**
     * Dispatches on the runtime type of element. A NodeUserData is unwrapped once and its inner
     * element goes to the element chain, a UElement goes there directly, and an IUPresentation
     * goes to the presentation chain. Anything else, null included since instanceof is false for
     * null, yields the empty string rather than a key, so callers can tell "no label" from a known
     * kind. With showKey true the returned text is the key itself, for example uml.class.label,
     * which shows exactly which branch was taken.
     */
    public static String getLabel(Object element, boolean showKey) {
        // The NodeUserData test comes first, and its unwrapped value always goes to
        // getElementLabel. A wrapped value that is an IUPresentation but not a UElement therefore
        // yields the empty string instead of a presentation label.
        if (element instanceof NodeUserData) {
            return getElementLabel(((NodeUserData)element).getElement(),
                                   showKey);
        } else if (element instanceof UElement) {
            return getElementLabel(element, showKey);
        } else if (element instanceof IUPresentation) {
            // Reached only when the value is not a UElement, so an object of both types takes the
            // element path.
            return getPresentationLabel(element,showKey);
        }
        return "";
    }

    /**
     * Takes Object because getLabel passes the result of NodeUserData.getElement without checking
     * it; the UElement test also serves as the null check. Only a non-UElement, null included,
     * yields the empty string here. Every other branch returns a key, except that
     * getModelElementLabel may itself return the empty string.
     */
    private static String getElementLabel(Object element,boolean showKey) {
        if (element instanceof UElement) {
            if (element instanceof UArgument){
                // Argument, element reference, element residence and tagged value get fixed keys
                // and are tested before the UModelElement branch. Since the first match wins, each
                // keeps its own key even if its type is also a model element.
                return resolveLabel("uml.argument.label", showKey);
            } else if (element instanceof UElementOwnership){
                // An ownership has no label of its own: the owned element is passed back through
                // this method. The label is whatever that element resolves to, or the empty string
                // if getOwnedElement returns something that is not a UElement, null included.
                return getElementLabel(((UElementOwnership)element).getOwnedElement(), showKey);
            } else if (element instanceof UElementReference){
                return resolveLabel("uml.element_reference.label", showKey);
            } else if (element instanceof UElementResidence){
                return resolveLabel("uml.element_residence.label", showKey);
            } else if (element instanceof UTaggedValue){
                return resolveLabel("uml.tagged_value.label", showKey);
            } else if (element instanceof UModelElement){
                // The cast is guarded by the test just above. Values matching any earlier branch
                // never reach the model element chain.
                return getModelElementLabel((UModelElement)element,showKey);
            } else {
                // A UElement of none of the listed kinds, not even a UModelElement, gets the most
                // general element key.
                return resolveLabel("uml.element.label",showKey);
            }
        }

        return "";
    }

    /**
     * Tests the element against a fixed sequence of UML kinds, and the first match decides. If an
     * element's type satisfies two listed tests, it gets the label of the earlier one. Leaf kinds
     * resolve directly, while broad families are handed to helpers that narrow them further. An
     * element matching none of the tests returns the empty string, unlike every helper, which ends
     * in a generic key.
     */
    private static String getModelElementLabel(UModelElement element, boolean showKey) {
        if (element instanceof UAction){
            return resolveLabel("uml.action.label", showKey);
        } else if (element instanceof UAssociationEnd){
            // The role test is nested inside the association end branch. Only a value passing both
            // tests gets the role key; every other association end gets uml.association_end.label.
            if (element instanceof UAssociationEndRole){
                return resolveLabel("uml.association_end_role.label",showKey);
            } else {
                return resolveLabel("uml.association_end.label", showKey);
            }
        } else if (element instanceof UAttributeLink){
            return resolveLabel("uml.attribute_link.label", showKey);
        } else if (element instanceof UComment){
            return resolveLabel("uml.comment.label", showKey);
        } else if (element instanceof UConstraint){
            return resolveLabel("uml.constraint.label", showKey);
        } else if (element instanceof UDiagram){
            // Here and in the feature, instance, namespace, relationship and state vertex
            // branches, the family goes to a helper, and each of those helpers always returns a
            // key. Once one of these branches is taken, the result is never the empty string.
            return getDiagramLabel((UDiagram)element, showKey);
        } else if (element instanceof UEvent){
            return resolveLabel("uml.event.label", showKey);
        } else if (element instanceof UExtensionPoint){
            return resolveLabel("uml.extension_point.label", showKey);
        } else if (element instanceof UFeature){
            return getFeatureLabel((UFeature)element, showKey);
        } else if (element instanceof UGuard){
            return resolveLabel("uml.guard.label", showKey);
        } else if (element instanceof UInstance){
            return getInstanceLabel((UInstance)element, showKey);
        } else if (element instanceof UInteraction){
            return resolveLabel("uml.interaction.label", showKey);
        } else if (element instanceof ULinkEnd){
            return resolveLabel("uml.link_end.label", showKey);
        } else if (element instanceof ULink){
            return resolveLabel("uml.link.label", showKey);
        } else if (element instanceof UMessage){
            return resolveLabel("uml.message.label", showKey);
        } else if (element instanceof UNamespace){
            return getNamespaceLabel((UNamespace)element, showKey);
        } else if (element instanceof UParameter){
            return resolveLabel("uml.parameter.label", showKey);
        } else if (element instanceof UPartition){
            return resolveLabel("uml.partition.label", showKey);
        } else if (element instanceof URelationship){
            return getRelationshipLabel((URelationship)element, showKey);
        } else if (element instanceof UStateMachine){
            if (element instanceof UActivityGraph){
                // Activity graphs are a nested case of state machines; a UStateMachine that is not
                // a UActivityGraph gets the state machine key.
                return resolveLabel("uml.activity_graph.label", showKey);
            } else {
                return resolveLabel("uml.state_machine.label", showKey);
            }
        } else if (element instanceof UStateVertex){
            return getStateVertexLabel((UStateVertex)element, showKey);
        } else if (element instanceof UStimulus){
            return resolveLabel("uml.stimulus.label", showKey);
        } else if (element instanceof UTransition){
            return resolveLabel("uml.transition.label", showKey);
        } else if (element instanceof UGeneralizableElement){
            // UGeneralizableElement is the last test, after namespace and relationship. A value
            // that is both a namespace and a generalizable element is labelled by
            // getNamespaceLabel, and only generalizable elements matching nothing earlier reach
            // this stereotype split.
            if (element instanceof UStereotype){
                return resolveLabel("uml.stereotype.label", showKey);
            } else {
                return resolveLabel("uml.generalizable_element.label", showKey);
            }
        }
        // Reached only when no test matched. This returns the empty string rather than a generic
        // key, and getLabel passes it on unchanged.
        return "";
    }

    /**
     * Pseudostates are told apart by the type of their first presentation; every other vertex is
     * told apart by its own type. The first match wins, so a vertex that is both a UState and a
     * UStubState goes to getStateLabel. A vertex matching nothing gets uml.state_vertex.label.
     */
    private static String getStateVertexLabel(UStateVertex vertex,boolean showKey) {
        if (vertex instanceof UPseudostate){
            // the kind of pseudostate is told by its first presentation
            UPresentation presentation = ((UPseudostate)vertex).getPresentations().isEmpty()
                ? null : (UPresentation)((UPseudostate)vertex).getPresentations().get(0);
            // With no presentations the variable is null, every test below is false, and the
            // generic pseudostate key is returned. Only index 0 is examined, so a pseudostate with
            // several presentations is labelled by the one stored first in the list.
            if (presentation instanceof IDecisionPresentation){
                return resolveLabel("uml.decision.label", showKey);
            } else if (presentation instanceof IDeepHistoryPresentation){
                return resolveLabel("uml.deep_history.label", showKey);
            } else if (presentation instanceof IForkPresentation){
                return resolveLabel("uml.fork.label", showKey);
            } else if (presentation instanceof IInitialStatePresentation){
                return resolveLabel("uml.initial_state.label", showKey);
            } else if (presentation instanceof IJoinPresentation){
                return resolveLabel("uml.join.label", showKey);
            } else if (presentation instanceof IJunctionPointPresentation){
                return resolveLabel("uml.junction_point.label", showKey);
            } else if (presentation instanceof IMergePresentation){
                return resolveLabel("uml.merge.label", showKey);
            } else if (presentation instanceof IShallowHistoryPresentation){
                return resolveLabel("uml.shallow_history.label", showKey);
            } else {
                // Covers both the empty case and a first presentation of any type not listed
                // above.
                return resolveLabel("uml.pseudo_state.label", showKey);
            }
        } else if (vertex instanceof UState){
            return getStateLabel((UState)vertex,showKey);
        } else if (vertex instanceof UStubState){
            return resolveLabel("uml.stub_state.label", showKey);
        } else if (vertex instanceof USynchState){
            return resolveLabel("uml.synch_state.label", showKey);
        } else {
            return resolveLabel("uml.state_vertex.label", showKey);
        }
    }

    /**
     * Narrows a state in two levels: composite and simple states are split further by nested
     * tests, final states have one key, and anything else gets uml.state.label. Example: a value
     * that is a USimpleState and a UObjectFlowState but not a UActionState passes the simple-state
     * test, fails the action test and returns the object flow state key.
     */
    private static String getStateLabel(UState state, boolean showKey) {
        if (state instanceof UCompositeState){
            if (state instanceof USubmachineState){
                return resolveLabel("uml.submachine_state.label", showKey);
            } else {
                return resolveLabel("uml.composite_state.label", showKey);
            }
        } else if (state instanceof UFinalState){
            return resolveLabel("uml.final_state.label", showKey);
        } else if (state instanceof USimpleState){
            // The action state test comes before the object flow test, so a value of both types is
            // labelled an action state.
            if (state instanceof UActionState){
                return resolveLabel("uml.action_state.label", showKey);
            } else if (state instanceof UObjectFlowState){
                return resolveLabel("uml.object_flow_state.label", showKey);
            } else {
                return resolveLabel("uml.simple_state.label", showKey);
            }
        } else {
            return resolveLabel("uml.state.label", showKey);
        }
    }

    /**
     * Splits relationships into association, dependency, extend, generalization and include, with
     * nested tests picking association roles out of associations and usages out of dependencies. A
     * relationship of none of these kinds gets uml.relation.label, so this helper never returns
     * the empty string. Example: a value that is both a UDependency and a UUsage returns
     * uml.usage.label when showKey is set, or that key's resource text otherwise.
     */
    private static String getRelationshipLabel(URelationship relationship,boolean showKey) {
        if (relationship instanceof UAssociation){
            if (relationship instanceof UAssociationRole){
                return resolveLabel("uml.association_role.label", showKey);
            } else {
                return resolveLabel("uml.association.label", showKey);
            }
        } else if (relationship instanceof UDependency){
            if (relationship instanceof UUsage){
                return resolveLabel("uml.usage.label", showKey);
            } else {
                return resolveLabel("uml.dependency.label", showKey);
            }
        } else if (relationship instanceof UExtend){
            return resolveLabel("uml.extend.label", showKey);
        } else if (relationship instanceof UGeneralization){
            return resolveLabel("uml.generalization.label", showKey);
        } else if (relationship instanceof UInclude){
            return resolveLabel("uml.include.label", showKey);
        } else {
            return resolveLabel("uml.relation.label", showKey);
        }
    }

    /**
     * Ignores its argument: every instance gets the same key, whatever its concrete type.
     */
    private static String getInstanceLabel(UInstance instance, boolean showKey) {
        return resolveLabel("uml.instance.label", showKey);
    }

    /**
     * Structural features are split by ModelKindChecks.isProperty into property and attribute
     * keys. Behavioral features are tested with isPort first and isUserMethod second, so a feature
     * passing both gets the port key, and one passing neither gets the operation key. A feature
     * that is neither structural nor behavioral gets uml.feature.label.
     */
    private static String getFeatureLabel(UFeature feature, boolean showKey) {
        if (feature instanceof UStructuralFeature){
            if(ModelKindChecks.isProperty(feature)){
                return resolveLabel("uml.property.label", showKey);
            } else {
                return resolveLabel("uml.attribute.label", showKey);
            }
        } else if (feature instanceof UBehavioralFeature){
            if(ModelKindChecks.isPort(feature)){
                return resolveLabel("uml.port.label",showKey);
            } else if (ModelKindChecks.isUserMethod((UOperation)feature)){
                return resolveLabel("uml.user_method.label",showKey);
            } else {
                return resolveLabel("uml.operation.label", showKey);
            }
        } else {
            return resolveLabel("uml.feature.label", showKey);
        }
    }

    /**
     * Decides in two stages. Interaction and statechart diagrams are recognised by their Java type
     * and return inside the first block, so their diagram type string is never consulted. Every
     * other diagram is classified by comparing getDiagramType with fixed names, and anything
     * unmatched falls through to uml.diagram.label.
     */
    private static String getDiagramLabel(UDiagram diagram, boolean showKey) {
        if (diagram instanceof UInteractionDiagram){
            if (diagram instanceof UCollaborationDiagram){
                // Inside the interaction branch, collaboration is tested before sequence; an
                // interaction diagram of neither kind gets the interaction diagram key.
                return resolveLabel("uml.collaboration_diagram.label", showKey);
            } else if (diagram instanceof USequenceDiagram){
                return resolveLabel("uml.sequence_diagram.label", showKey);
            } else {
                return resolveLabel("uml.interaction_diagram.label", showKey);
            }
        } else if (diagram instanceof UStateChartDiagram){
            if (diagram instanceof UActivityDiagram){
                // Activity diagrams are split again. One for which
                // ModelKindChecks.isProcessDiagram holds gets the process diagram key; all others
                // get the activity diagram key.
                if(ModelKindChecks.isProcessDiagram(diagram)){
                    return resolveLabel("uml.process_diagram.label", showKey);
                } else {
                    return resolveLabel("uml.activity_diagram.label", showKey);
                }
            } else {
                return resolveLabel("uml.statechart_diagram.label", showKey);
            }
        }

        // equals is exact and case-sensitive. A type of "Class Diagram" takes the class branch,
        // while "class diagram" or a name with an extra space matches nothing and gets the generic
        // diagram key.
        if (diagram.getDiagramType().equals("UseCase Diagram")){
            return resolveLabel("uml.usecase_diagram.label", showKey);
        } else if (diagram.getDiagramType().equals("Class Diagram")){
            // Class diagrams are split by ModelKindChecks.isActivityClassDiagram into the activity
            // class diagram and plain class diagram keys.
            if(ModelKindChecks.isActivityClassDiagram(diagram)){
                return resolveLabel("uml.activity_class_diagram.label", showKey);
            } else {
                return resolveLabel("uml.class_diagram.label", showKey);
            }
        } else if (diagram.getDiagramType().equals("Component Diagram")){
            return resolveLabel("uml.component_diagram.label", showKey);
        } else if (diagram.getDiagramType().equals("Deployment Diagram")){
            return resolveLabel("uml.deployment_diagram.label", showKey);
        } else if (diagram.getDiagramType().equals("MindMap")){
            return resolveLabel("uml.mindmap_diagram.label", showKey);
        }

        // Generic fallback, so this method never returns the empty string.
        return resolveLabel("uml.diagram.label", showKey);
    }

    /**
     * Collaboration is tested before package and classifier, so a namespace matching several of
     * them takes the earliest. Packages and classifiers go to their own helpers, and any other
     * namespace gets uml.namespace.label.
     */
    private static String getNamespaceLabel(UNamespace namespace, boolean showKey) {
        if (namespace instanceof UCollaboration){
            return resolveLabel("uml.collaboration.label", showKey);
        } else if(namespace instanceof UPackage){
            return getPackageLabel((UPackage)namespace, showKey);
        } else if(namespace instanceof UClassifier){
            return getClassifierLabel((UClassifier)namespace, showKey);
        } else {
            return resolveLabel("uml.namespace.label", showKey);
        }
    }

    /**
     * Tests stereotypes before Java types. The five stereotype checks run first, so a classifier
     * with the "interface" stereotype is labelled an interface even if it is a UComponent or
     * UUseCase. The type tests follow, then the two ModelKindChecks tests, and everything left is
     * labelled a class. Example: a UUseCase with none of the five stereotypes fails them all,
     * matches the first type test and returns uml.usecase.label.
     */
    private static String getClassifierLabel(UClassifier classifier, boolean showKey) {
      if (isInterface(classifier)) {
          return resolveLabel("uml.interface.label", showKey);
      } else if (isActor(classifier)) {
          return resolveLabel("uml.actor.label", showKey);
      } else if (isBoundary(classifier)) {
          return resolveLabel("uml.boundary.label", showKey);
      } else if (isEntity(classifier)) {
          return resolveLabel("uml.entity.label", showKey);
      } else if (isControl(classifier)) {
          return resolveLabel("uml.control.label", showKey);
      } else if (classifier instanceof UUseCase){
          return resolveLabel("uml.usecase.label", showKey);
      } else if (classifier instanceof UClassifierRole){
          return resolveLabel("uml.classifier_role.label", showKey);
      } else if (classifier instanceof UArtifact){
          return resolveLabel("uml.artifact.label", showKey);
      } else if (classifier instanceof UClassifierInState){
          return resolveLabel("uml.classifier_in_state.label", showKey);
      } else if (classifier instanceof UComponent){
          return resolveLabel("uml.component.label", showKey);
      } else if (classifier instanceof UNode){
          return resolveLabel("uml.node.label", showKey);
      } else if (classifier instanceof UAssociationClass){
          return resolveLabel("uml.association_class.label", showKey);
      } else if (classifier instanceof UDataType){
          return resolveLabel("uml.data_type.label", showKey);
      } else if (classifier instanceof USignal){
          return resolveLabel("uml.signal.label", showKey);
      } else if (ModelKindChecks.isActivityClass(classifier)){
          return resolveLabel("uml.activity_class.label", showKey);
      } else if(ModelKindChecks.isSubProcessClass(classifier)){
          return resolveLabel("uml.sub_process_class.label", showKey);
      }
      // Default for every remaining classifier, so this helper never returns the empty string.
      return resolveLabel("uml.class.label", showKey);
    }

    /**
     * UModel is tested before USubsystem; any other package gets uml.package.label.
     */
    private static String getPackageLabel(UPackage up,boolean showKey) {
        if (up instanceof UModel){
            return resolveLabel("uml.model.label", showKey);
        } else if(up instanceof USubsystem){
            return resolveLabel("uml.subsystem.label", showKey);
        } else {
            return resolveLabel("uml.package.label", showKey);
        }
    }

    /**
     * The five stereotype helpers here share one pattern. Each passes the classifier and a fixed
     * lower-case stereotype name to SimpleModelElement.containsSpecifiedStereotype and returns its
     * answer. getClassifierLabel and getClassifierPresentationLabel both call them in the same
     * order: interface, actor, boundary, entity, control.
     */
    private static boolean isInterface(UClassifier classifier) {
        return SimpleModelElement.containsSpecifiedStereotype(classifier,
            "interface");
    }

    private static boolean isActor(UClassifier classifier) {
        return SimpleModelElement.containsSpecifiedStereotype(classifier,
            "actor");
    }

    private static boolean isBoundary(UClassifier classifier) {
        return SimpleModelElement.containsSpecifiedStereotype(classifier,
            "boundary");
    }

    private static boolean isEntity(UClassifier classifier) {
        return SimpleModelElement.containsSpecifiedStereotype(classifier,
            "entity");
    }

    private static boolean isControl(UClassifier classifier) {
        return SimpleModelElement.containsSpecifiedStereotype(classifier,
            "control");
    }

    /**
     * Splits presentations first on IJomtPresentation. Those that fail it get
     * uml.presentation.label. Those that pass go through the composite, line, path and rect tests,
     * with path and rect handed to helpers. Composite is tested first, so a presentation that is
     * both composite and rect gets the composite key. The outer IUPresentation test repeats
     * getLabel's and returns the empty string for anything else.
     */
    private static String getPresentationLabel(Object element,boolean showKey){
        if (element instanceof IUPresentation){
            if (element instanceof IJomtPresentation){
                if (element instanceof ICompositeJomtPresentation){
                    return resolveLabel("uml.composite_presentation.label", showKey);
                } else if (element instanceof ILinePresentation){
                    return resolveLabel("uml.line_presentation.label", showKey);
                } else if (element instanceof IPathPresentation){
                    return getPathPresentationLabel((IPathPresentation)element, showKey);
                } else if (element instanceof IRectPresentation){
                    return getRectPresentationLabel((IRectPresentation)element, showKey);
                } else {
                    return resolveLabel("uml.jomt_presentation.label", showKey);
                }
            } else {
                return resolveLabel("uml.presentation.label", showKey);
            }
        }

        return "";
    }

    /**
     * Mind-map topics, activations and terminations have their own keys, and label presentations
     * go to getLabelPresentationLabel. Any other rect presentation gets
     * uml.rect_presentation.label. The mind-map test comes first, so it wins over the later tests.
     */
    private static String getRectPresentationLabel(IRectPresentation presentation, boolean showKey) {
        if (presentation instanceof IMMTopicPresentation){
            return resolveLabel("uml.mmtopic_presentation.label", showKey);
        } else if (presentation instanceof IActivationPresentation){
            return resolveLabel("uml.activation_presentation.label", showKey);
        } else if (presentation instanceof ILabelPresentation){
            return getLabelPresentationLabel((ILabelPresentation)presentation, showKey);
        } else if (presentation instanceof ITerminationPresentation){
            return resolveLabel("uml.termination_presentation.label", showKey);
        } else {
            return resolveLabel("uml.rect_presentation.label", showKey);
        }
    }

    /**
     * Routes classifier, instance, package and state vertex presentations to helpers and gives the
     * other listed kinds their own keys. The first matching test wins, so a presentation of two
     * listed types takes the earlier key, and unlisted kinds get uml.label_presentation.label.
     * This chain tests only the presentation's own type, except inside
     * getClassifierPresentationLabel, which also looks at the model.
     */
    private static String getLabelPresentationLabel(
        ILabelPresentation presentation, boolean showKey) {
        if (presentation instanceof IClassifierPresentation){
            return getClassifierPresentationLabel((IClassifierPresentation)presentation, showKey);
        } else if (presentation instanceof IImagePresentation){
            return resolveLabel("uml.image_presentation.label", showKey);
        } else if (presentation instanceof IInstancePresentation){
            return getInstancePresentationLabel((IInstancePresentation)presentation, showKey);
        } else if (presentation instanceof IMessageCLPresentation){
            return resolveLabel("uml.message_collaboration_presentation.label", showKey);
        } else if (presentation instanceof INotePresentation){
            return resolveLabel("uml.note_presentation.label", showKey);
        } else if (presentation instanceof IObjectPresentation){
            return resolveLabel("uml.object_presentation.label", showKey);
        } else if (presentation instanceof IPackagePresentation){
            return getPackagePresentationLabel((IPackagePresentation)presentation, showKey);
        } else if (presentation instanceof IQualifierBoxPresentation){
            return resolveLabel("uml.qualifier_box_presentation.label", showKey);
        } else if (presentation instanceof IStateVertexPresentation){
            return getStateVertexPresentationLabel((IStateVertexPresentation)presentation, showKey);
        } else if (presentation instanceof ISwimlanePresentation){
            return resolveLabel("uml.swimlane_presentation.label", showKey);
        } else if (presentation instanceof ITextPresentation){
            return resolveLabel("uml.text_presentation.label", showKey);
        } else if (presentation instanceof IFramePresentation){
            return resolveLabel("uml.frame_presentation.label", showKey);
        } else {
            return resolveLabel("uml.label_presentation.label", showKey);
        }
    }

    /**
     * Parallels getStateVertexLabel but tests the presentation's own type. Here a pseudostate
     * presentation is classified directly, rather than through the first presentation of a model
     * pseudostate.
     */
    private static String getStateVertexPresentationLabel(
      IStateVertexPresentation presentation, boolean showKey) {
        if (presentation instanceof IPseudoStatePresentation){
            return getPseudoStatePresentationLabel((IPseudoStatePresentation)presentation, showKey);
        } else if (presentation instanceof IStatePresentation){
            return getStatePresentationLabel((IStatePresentation)presentation, showKey);
        } else if (presentation instanceof IStubStatePresentation){
            return resolveLabel("uml.stub_state_presentation.label", showKey);
        } else {
            return resolveLabel("uml.state_vertex_presentation.label", showKey);
        }
    }

    /**
     * Same nesting as getStateLabel, using presentation types and the _presentation keys:
     * composite splits into submachine, simple splits into action and object flow, and a generic
     * state presentation key covers the rest.
     */
    private static String getStatePresentationLabel(IStatePresentation presentation, boolean showKey) {
        if (presentation instanceof ICompositeStatePresentation){
            if (presentation instanceof ISubmachineStatePresentation){
                return resolveLabel("uml.submachine_state_presentation.label", showKey);
            } else {
                return resolveLabel("uml.composite_state_presentation.label", showKey);
            }
        } else if (presentation instanceof IFinalStatePresentation){
            return resolveLabel("uml.final_state_presentation.label", showKey);
        } else if (presentation instanceof ISimpleStatePresentation){
            if (presentation instanceof IActionStatePresentation){
                return resolveLabel("uml.action_state_presentation.label", showKey);
            } else if (presentation instanceof IObjectFlowStatePresentation){
                return resolveLabel("uml.object_flow_state_presentation.label", showKey);
            } else {
                return resolveLabel("uml.simple_state_presentation.label", showKey);
            }
        } else {
            return resolveLabel("uml.state_presentation.label", showKey);
        }
    }

    /**
     * Makes the same eight tests in the same order as the pseudostate branch of
     * getStateVertexLabel. Here the matching type yields a key with the _presentation suffix,
     * whereas the model-side branch yields the key without it.
     */
    private static String getPseudoStatePresentationLabel(IPseudoStatePresentation presentation, boolean showKey){
      if (presentation instanceof IDecisionPresentation){
          return resolveLabel("uml.decision_presentation.label", showKey);
      } else if (presentation instanceof IDeepHistoryPresentation){
          return resolveLabel("uml.deep_history_presentation.label", showKey);
      } else if (presentation instanceof IForkPresentation){
          return resolveLabel("uml.fork_presentation.label", showKey);
      } else if (presentation instanceof IInitialStatePresentation){
          return resolveLabel("uml.initial_state_presentation.label", showKey);
      } else if (presentation instanceof IJoinPresentation){
          return resolveLabel("uml.join_presentation.label", showKey);
      } else if (presentation instanceof IJunctionPointPresentation){
          return resolveLabel("uml.junction_point_presentation.label", showKey);
      } else if (presentation instanceof IMergePresentation){
          return resolveLabel("uml.merge_presentation.label", showKey);
      } else if (presentation instanceof IShallowHistoryPresentation){
          return resolveLabel("uml.shallow_history_presentation.label", showKey);
      } else {
          return resolveLabel("uml.pseudo_state_presentation.label", showKey);
      }
    }

    /**
     * Parallels getPackageLabel: model before subsystem, and the generic package presentation key
     * otherwise.
     */
    private static String getPackagePresentationLabel(IPackagePresentation presentation, boolean showKey){
      if (presentation instanceof IModelPresentation){
          return resolveLabel("uml.model_presentation.label", showKey);
      } else if (presentation instanceof ISubsystemPresentation){
          return resolveLabel("uml.subsystem_presentation.label", showKey);
      } else {
          return resolveLabel("uml.package_presentation.label", showKey);
      }
    }

    /**
     * Each listed connector kind has its own key, with usage tested inside dependency, and
     * anything else gets the generic path key. Association is tested first, so a presentation that
     * is both an association and a link presentation gets the association key.
     */
    private static String getPathPresentationLabel(IPathPresentation presentation, boolean showKey) {
        if (presentation instanceof IAssociationPresentation){
            return resolveLabel("uml.association_presentation.label", showKey);
        } else if (presentation instanceof IDependencyPresentation){
            // Only a dependency presentation that is also a usage presentation gets the usage key;
            // other dependency presentations get the dependency key.
            if (presentation instanceof IUsagePresentation){
                return resolveLabel("uml.usage_presentation.label", showKey);
            } else {
                return resolveLabel("uml.dependency_presentation.label", showKey);
            }
        } else if (presentation instanceof IExtendPresentation){
            return resolveLabel("uml.extend_presentation.label", showKey);
        } else if (presentation instanceof IGeneralizationPresentation){
            return resolveLabel("uml.generalization_presentation.label", showKey);
        } else if (presentation instanceof IIncludePresentation){
            return resolveLabel("uml.include_presentation.label", showKey);
        } else if (presentation instanceof ILinkPresentation){
            return resolveLabel("uml.link_presentation.label", showKey);
        } else if (presentation instanceof IMessagePresentation){
            return resolveLabel("uml.message_presentation.label", showKey);
        } else if (presentation instanceof INoteAnchorPresentation){
            return resolveLabel("uml.note_anchor_presentation.label", showKey);
        } else if (presentation instanceof IObjectLinkPresentation){
            return resolveLabel("uml.object_link_presentation.label", showKey);
        } else if (presentation instanceof ITransitionPresentation){
            return resolveLabel("uml.transition_presentation.label", showKey);
        } else {
            return resolveLabel("uml.path_presentation.label", showKey);
        }
    }

    /**
     * Works in three stages. First it tests the presentation's own type for six shape kinds. Then
     * it checks the stereotypes of the object returned by getModel, using the same five helpers in
     * the same order as getClassifierLabel. Last it applies ModelKindChecks to that model.
     * Example: a presentation that is none of the six types, whose model has the "actor"
     * stereotype but not "interface", returns uml.actor_presentation.label.
     */
    private static String getClassifierPresentationLabel(IClassifierPresentation presentation, boolean showKey){
        if (presentation instanceof IArtifactPresentation){
            return resolveLabel("uml.artifact_presentation.label", showKey);
        } else if (presentation instanceof IAssociationClassPresentation){
            return resolveLabel("uml.association_class_presentation.label", showKey);
        } else if (presentation instanceof IClassifierInStatePresentation){
            return resolveLabel("uml.classifier_in_state_presentation.label", showKey);
        } else if (presentation instanceof IComponentPresentation){
            return resolveLabel("uml.component_presentation.label", showKey);
        } else if (presentation instanceof INodePresentation){
            return resolveLabel("uml.node_presentation.label", showKey);
        } else if (presentation instanceof IUseCasePresentation){
            return resolveLabel("uml.usecase_presentation.label", showKey);
        }

        // From here on the label depends on the model behind the presentation rather than on the
        // presentation type, and each test calls getModel again.
        if(isInterface((UClassifier)presentation.getModel())){
            return resolveLabel("uml.interface_presentation.label", showKey);
        } else if (isActor((UClassifier)presentation.getModel())){
            return resolveLabel("uml.actor_presentation.label", showKey);
        } else if (isBoundary((UClassifier)presentation.getModel())){
            return resolveLabel("uml.boundary_presentation.label", showKey);
        } else if (isEntity((UClassifier)presentation.getModel())){
            return resolveLabel("uml.entity_presentation.label", showKey);
        } else if (isControl((UClassifier)presentation.getModel())){
            return resolveLabel("uml.control_presentation.label", showKey);
        } else if (ModelKindChecks.isActivityClass(presentation.getModel())) {
            return resolveLabel("uml.activity_classifier_presentation.label", showKey);
        } else if (ModelKindChecks.isSubProcessClass(presentation.getModel())) {
            return resolveLabel("uml.sub_process_classifier_presentation.label", showKey);
        }

        // Default for classifier presentations that match no test above.
        return resolveLabel("uml.classifier_presentation.label", showKey);
    }

    /**
     * Component instance, node instance and object class presentations have their own keys, tested
     * in that order; any other instance presentation gets the generic instance presentation key.
     */
    private static String getInstancePresentationLabel(IInstancePresentation presentation, boolean showKey){
        if (presentation instanceof IComponentInstancePresentation){
            return resolveLabel("uml.component_instance_presentation.label", showKey);
        } else if (presentation instanceof INodeInstancePresentation){
            return resolveLabel("uml.node_instance_presentation.label", showKey);
        } else if (presentation instanceof IObjectClassPresentation){
            return resolveLabel("uml.object_class_presentation.label", showKey);
        } else {
            return resolveLabel("uml.instance_presentation.label", showKey);
        }
    }

    // Returns the key itself when showKey is set or no resource is found for it.
    private static String resolveLabel(String resourcePath, boolean showKey){
        // showKey short-circuits before any lookup, so ResourceManager is not touched and the key,
        // for example uml.fork.label, comes back unchanged.
        if(showKey) {
            return resourcePath;
        }
        
        try {
            // Looks the key up through the ResourceManager instance returned by getInstance, and
            // whatever getString returns goes to the caller as is.
            return ResourceManager.getInstance().getString(resourcePath);
        } catch(MissingResourceException e) {
            // Only MissingResourceException is caught. An absent key falls back to the key itself,
            // so a branch whose key has no resource entry still shows non-empty text. Any other
            // exception thrown by the lookup propagates to getLabel's caller.
            return resourcePath;
        }
    }
}
