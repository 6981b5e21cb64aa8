/*
 * Chooses the pane class used to show a UML or business model element. Stereotypes and constraints
 * are first mapped to the element they decorate, and then an instanceof chain picks a branch. Each
 * branch returns one public static Class field, filling it with a default pane class the first
 * time it is read while null, so a value assigned to a field beforehand replaces that default.
 * Several element kinds share one field, and some choices depend on the element's presentations or
 * on the diagram open in the current view. null is returned for elements that get no pane.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jmodel.AssociationClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationPathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITransitionPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.TerminationPresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UAssociationRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCombinedFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionOperand;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionUse;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UStateInvariant;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAttributeLink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UComponentInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkEnd;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UNodeInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USimpleState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStubState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtend;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UInclude;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import com.fenralia.judebiz.model.Business;
import com.fenralia.judebiz.model.Organization;

import java.util.List;

import unnamed.AppContext;
import unnamed.AssociationPane;
import unnamed.AttributeLinkAdapter;
import unnamed.AttributePane;
import unnamed.BusinessPane;
import unnamed.ClassifierPane;
import unnamed.ClassifierRolePane;
import unnamed.ComponentInstancePane;
import unnamed.CompositeStatePane;
import unnamed.DiagramPane;
import unnamed.DiagramView;
import unnamed.ElementTypePane;
import unnamed.InteractionUsePane;
import unnamed.MessagePane;
import unnamed.NodePane;
import unnamed.NotePane;
import unnamed.ObjectFlowStatePane;
import unnamed.OperationPane;
import unnamed.OrganizationPane;
import unnamed.PackagePane;
import unnamed.ProjectManager;
import unnamed.ProjectPane;
import unnamed.SimpleStatePane;
import unnamed.UseCasePane;

public class ModelPaneManager {

    /**
     * The order of the tests matters: a subtype must be tested before its supertype, as USubsystem
     * is before UPackage, or it would get the supertype's pane.
     */
    public Class getPresentationClass(UModelElement elem) {

        // ステレオタイプと制約の場合はそれが修飾している要素を見る
        elem = resolveRepresentedElement(elem);

        // Organization and Business are tested before any UML type.
        if (elem instanceof Organization) {
            return OrganizationPane.class;
        } else if (elem instanceof Business) {
            return BusinessPane.class;
        } else if (elem instanceof USubsystem) {
            // Every branch follows this pattern: a null field is set to the default and returned,
            // and a value already present is returned unchanged.
            return subsystemClass == null ? (subsystemClass = PackagePane.class) : subsystemClass;// hl　変更禁止
        } else if (elem instanceof UPackage) {
            // The current project model gets rootPackageClass, ProjectPane by default, instead of
            // packageClass.
            if (elem == ProjectManager.getCurrentModel()) {
                return rootPackageClass == null ? (rootPackageClass = ProjectPane.class) : rootPackageClass;//  sz　変更禁止
            } else {
                return packageClass == null ? (packageClass = PackagePane.class) : packageClass;//  vf　変更禁止
            }
        } else if (elem instanceof UClassifier) {
            if (elem instanceof UUseCase) {
                return useCaseClass == null ? (useCaseClass = UseCasePane.class) : useCaseClass;//  al　変更禁止
            } else if (elem instanceof UClassifierRole) {
                return classifierRoleClass == null ? (classifierRoleClass = ClassifierRolePane.class) : classifierRoleClass;//  lr　変更禁止
            } else if (elem instanceof UComponent) {
                // Components and artifacts default to ClassifierPane like plain classifiers, but
                // each has its own field and can be overridden separately.
                return componentClass == null ? (componentClass = ClassifierPane.class) : componentClass;//  dW　変更禁止
            } else if (elem instanceof UArtifact) {
                return artifactClass == null ? (artifactClass = ClassifierPane.class) : artifactClass;//  eI　変更禁止
            } else if (elem instanceof UNode) {
                return nodeClass == null ? (nodeClass = NodePane.class) : nodeClass;//  cJ　変更禁止
            } else if (elem instanceof UClassifierInState) {
            	return classifierInStateClass == null ? (classifierInStateClass = ObjectFlowStatePane.class) : classifierInStateClass; // fT 変更禁止
            } else if (elem instanceof UAssociationClass) {
            	// 関連クラスのプレゼンテーションが選択中の図にあるか、関連線のみがあるかで判定する
            	boolean isContain = true;
            	boolean isPathIn = false;
                // The choice depends on which diagram is open, so the same association class can
                // map to different panes at different times.
                DiagramView diagramView = AppContext.viewManager.getCurrentDiagramView();
                UPresentation[] presentations = null;
                if (diagramView != null) {
                	// Once a view exists the answer depends on what it shows; before this,
                	// isContain is true, so having no view means the classifier pane.
                	isContain = false;
                    //選択中の図
                    presentations = diagramView.getDiagramPresentations();
                    // A view whose presentations are null leaves both flags false, which also ends
                    // at the classifier pane.
                    if(presentations != null){
                    	//関連要素のプレゼンテーション
                    	List presentationList = elem.getPresentations();
                    	for(int i=0; i<presentationList.size(); i++){
                    		IJomtPresentation tmpPresentation = (IJomtPresentation)presentationList.get(i);
                    		// Finding the class box in the view ends the whole scan. Finding the
                    		// path only sets isPathIn and the scan goes on, because a box found
                    		// later still takes precedence.
                    		if(tmpPresentation instanceof AssociationClassPresentation){
                    			//関連クラスのプレゼンテーションが選択中の図と一致するかチェック
                    			for(int j=0; j<presentations.length; j++){
                    				if(tmpPresentation.equals(presentations[j])){
                    					isContain = true;
                    					break;
                    				}
                    			}
                    		}else if(tmpPresentation instanceof AssociationPathPresentation){
                    			//関連線のプレゼンテーションが選択中の図と一致するかチェック
                    			IPathPresentation tmpPath = (IPathPresentation)tmpPresentation;
                    			for(int j=0; j<presentations.length; j++){
	                                // && binds tighter than ||, so the null check guards only the
	                                // constraint test. The path counts as shown if the path, its
	                                // name label, any stereotype label or any constraint label is
	                                // in the view.
	                                if(tmpPath.equals(presentations[j])
	                        		|| tmpPath.getNamePresentation().equals(presentations[j])
	                        		|| tmpPath.getStereotypePresentations().contains(presentations[j])
	                        		|| tmpPath.getConstraintPresentations() != null && tmpPath.getConstraintPresentations().contains(presentations[j])){
	                                    isPathIn = true;
	                                    break;
	                                }
                    			}
                    		}
                    		if(isContain){
                    			break;
                    		}
                    	}
                    }
                }
                // For example, a box in the view gives defaultClassifierClass, only the line gives
                // associationPathClass, and neither, or no view, gives defaultClassifierClass
                // again.
                if(isContain){
                	return defaultClassifierClass == null ? (defaultClassifierClass = ClassifierPane.class) : defaultClassifierClass;// jS 変更禁止
                }else{
                	if(isPathIn){
                		return associationPathClass == null ? (associationPathClass = AssociationPane.class) : associationPathClass;// rp 変更禁止
                	}else{
                		return defaultClassifierClass == null ? (defaultClassifierClass = ClassifierPane.class) : defaultClassifierClass;// jS 変更禁止
                	}
                }
            } else {
                return classifierClass == null ? (classifierClass = ClassifierPane.class) : classifierClass; // ht 変更禁止
            }
        } else if (elem instanceof UObject) {
            // objectClass is shared with UAttributeLink below, so setting it affects both.
            return objectClass == null ? (objectClass = AttributeLinkAdapter.class) : objectClass;         // li  変更禁止
        } else if (elem instanceof UNodeInstance) {
            return nodeInstanceClass == null ? (nodeInstanceClass = ElementTypePane.class) : nodeInstanceClass;// uu  変更禁止
        } else if (elem instanceof UComponentInstance) {
            return componentInstanceClass == null ? (componentInstanceClass = ComponentInstancePane.class) : componentInstanceClass;      // fE　変更禁止
        } else if (elem instanceof ULink) {
            // linkClass also serves ULinkEnd further down.
            return linkClass == null ? (linkClass = ElementTypePane.class) : linkClass;              // rW　変更禁止
        } else if (elem instanceof UComment) {
            return commentClass == null ? (commentClass = NotePane.class) : commentClass;        //  s　変更禁止
        } else if (elem instanceof ULinkEnd) {
            return linkClass == null ? (linkClass = ElementTypePane.class) : linkClass;              // rW　変更禁止
        } else if (elem instanceof UAttribute) {
            // Attributes with no owner have their own field, though both fields default to
            // AttributePane.
            if (((UAttribute)elem).getOwner() == null) {
                return unattachedAttributeClass == null ? (unattachedAttributeClass = AttributePane.class) : unattachedAttributeClass;  // ll 変更禁止
            } else {
                return attributeClass == null ? (attributeClass = AttributePane.class) : attributeClass;  // ey 変更禁止
            }
        } else if (elem instanceof UAttributeLink) {
            return objectClass == null ? (objectClass = AttributeLinkAdapter.class) : objectClass;         // li  変更禁止
        } else if (elem instanceof UOperation) {
            return operationClass == null ? (operationClass = OperationPane.class) : operationClass;   // om 変更禁止
        } else if (elem instanceof UAssociation) {
            if (elem instanceof UAssociationRole) {
                return associationRoleClass == null ? (associationRoleClass = AssociationPane.class) : associationRoleClass;// qK　変更禁止
            } else {
                // associationClass is also returned for association ends without qualifiers.
                return associationClass == null ? (associationClass = AssociationPane.class) : associationClass;  // ih 変更禁止
            }
        } else if (elem instanceof UAssociationEnd) {
            // A single qualifier is enough to move the end to qualifiedAssociationEndClass.
            if (!((UAssociationEnd)elem).getQualifiers().isEmpty()) {
                return qualifiedAssociationEndClass == null ? (qualifiedAssociationEndClass = AssociationPane.class) : qualifiedAssociationEndClass;// un 変更禁止
            } else {
                return associationClass == null ? (associationClass = AssociationPane.class) : associationClass;// ih
            }
        } else if (elem instanceof UDependency) {
            // Dependencies, generalizations, extends, includes, partitions, stub states and most
            // transitions all default to ElementTypePane, each through its own field.
            return dependencyClass == null ? (dependencyClass = ElementTypePane.class) : dependencyClass; // vw　変更禁止
        } else if (elem instanceof UGeneralization) {
            return generalizationClass == null ? (generalizationClass = ElementTypePane.class) : generalizationClass;  // sI 変更禁止
        } else if (elem instanceof UDiagram) {
            if (elem instanceof UStateChartDiagram) {
                // Activity diagrams are told apart only inside the state-chart branch, so one
                // matches here only if it is also a UStateChartDiagram. The same nesting applies
                // to USubactivityState under USubmachineState.
                if (elem instanceof UActivityDiagram) {
                    return activityDiagramClass == null ? (activityDiagramClass = DiagramPane.class) : activityDiagramClass; // rF 変更禁止
                } else {
                    return stateChartDiagramClass == null ? (stateChartDiagramClass = DiagramPane.class) : stateChartDiagramClass; // jr 変更禁止
                }
            } else if (elem instanceof UInteractionDiagram) {
                return interactionDiagramClass == null ? (interactionDiagramClass = DiagramPane.class) : interactionDiagramClass;
            } else if (elem instanceof UMindMapDiagram) {
                return mindMapDiagramClass == null ? (mindMapDiagramClass = DiagramPane.class) : mindMapDiagramClass; // bd 変更禁止
            } else {
                return diagramClass == null ? (diagramClass = DiagramPane.class) : diagramClass; // vd 変更禁止
            }
        } else if (elem instanceof UExtend) {
            return extendClass == null ? (extendClass = ElementTypePane.class) : extendClass; // lb 変更禁止
        } else if (elem instanceof UInclude) {
            return includeClass == null ? (includeClass = ElementTypePane.class) : includeClass; // jf 変更禁止
        } else if (elem instanceof UTransition) {
            // An internal transition takes precedence over where it is drawn. Otherwise only the
            // first presentation's diagram decides, and a transition with no presentations gets
            // transitionClass.
            if (((UTransition)elem).getInternalTransitionInv() != null) {
                // internalTransitionClass is shared with plain composite states and with
                // standalone actions, so overriding it changes all three.
                return internalTransitionClass == null ? (internalTransitionClass = CompositeStatePane.class) : internalTransitionClass; // mq 変更禁止
            }else if(!elem.getPresentations().isEmpty() && ((ITransitionPresentation)elem.getPresentations().get(0)).getDiagram() instanceof UActivityDiagram){
            	// アクティビティ図の場合
                return activityTransitionClass == null ? (activityTransitionClass = ElementTypePane.class) : activityTransitionClass; // vm 変更禁止
            } else {
                return transitionClass == null ? (transitionClass = ElementTypePane.class) : transitionClass; // aj 変更禁止
            }
        } else if (elem instanceof USimpleState) {
            if (elem instanceof UActionState) {
                return actionStateClass == null ? (actionStateClass = SimpleStatePane.class) : actionStateClass; // pt 変更禁止
            } else if (elem instanceof UObjectFlowState) {
            	// Object flow states share classifierInStateClass with UClassifierInState.
            	return classifierInStateClass == null ? (classifierInStateClass = ObjectFlowStatePane.class) : classifierInStateClass; // fT 変更禁止
            } else {
                return simpleStateClass == null ? (simpleStateClass = SimpleStatePane.class) : simpleStateClass; // gq 変更禁止
            }
        } else if (elem instanceof UCompositeState) {
            if (elem instanceof USubmachineState) {
                if (elem instanceof USubactivityState) {
                    return subactivityStateClass == null ? (subactivityStateClass = CompositeStatePane.class) : subactivityStateClass; // oS 変更禁止
                } else {
                    return submachineStateClass == null ? (submachineStateClass = CompositeStatePane.class) : submachineStateClass; // hb 変更禁止
                }
            } else {
                return internalTransitionClass == null ? (internalTransitionClass = CompositeStatePane.class) : internalTransitionClass; // mq 変更禁止
            }
        } else if (elem instanceof UPartition) {
            return partitionClass == null ? (partitionClass = ElementTypePane.class) : partitionClass; // gL 変更禁止
        } else if (elem instanceof UStubState) {
            return stubStateClass == null ? (stubStateClass = ElementTypePane.class) : stubStateClass; // tq 変更禁止 
        } else if (elem instanceof UMessage) {
        	UMessage message = (UMessage)elem;
        	// Only the first presentation is inspected, and a message with no presentations gets
        	// no pane.
        	if(!message.getPresentations().isEmpty()){
        		// A message whose first presentation is a termination gets no pane.
        		if(message.getPresentations().get(0) instanceof TerminationPresentation)
        			// 終了線の場合
        			return null;
        		// On a sequence diagram, return messages and other messages have separate fields;
        		// on any other diagram every message uses collaborationMessageClass.
        		if(((UPresentation)message.getPresentations().get(0)).getDiagram() instanceof USequenceDiagram){
                    if (message.isReturnMsg()) {
                        return returnMessageClass == null ? (returnMessageClass = MessagePane.class) : returnMessageClass; // hZ 変更禁止
                    } else {
                        return messageClass == null ? (messageClass = MessagePane.class) : messageClass; // i 変更禁止
                    }
        		}else{
                    return collaborationMessageClass == null ? (collaborationMessageClass = MessagePane.class) : collaborationMessageClass; // tf 変更禁止
        		}
        	} else{
        		return null;
        	}
        } else if (elem instanceof UParameter) {
            // Parameters reuse operationClass together with operations.
            return operationClass == null ? (operationClass = OperationPane.class) : operationClass;//om 変更禁止
        } else if (elem instanceof UAction) {
        	// An action gets a pane only when it is not the entry action of an action state and
        	// has neither an effect inverse nor a message; if any of these holds, the result is
        	// null.
        	UAction action = (UAction)elem;
        	// アクション状態の入口・遷移の効果・メッセージのいずれでもない場合
        	if(!(action.getEntryInv() instanceof UActionState)
    				&& action.getEffectInv() == null
    				&& action.getMessage() == null){
        		return internalTransitionClass == null ? (internalTransitionClass = CompositeStatePane.class) : internalTransitionClass; // mq 変更禁止
        	}else{
        		return null;
        	}
        } else if (elem instanceof UInteractionFragment) {
			// Interaction fragments of any other kind leave this branch and reach the final null.
			if(elem instanceof UCombinedFragment)
				return combinedFragmentClass == null ? (combinedFragmentClass = ElementTypePane.class) : combinedFragmentClass; //aF 変更禁止
			else if(elem instanceof UInteractionUse)
	            return interactionUseClass == null ? (interactionUseClass = InteractionUsePane.class) : interactionUseClass; // kx 変更禁止
			else if(elem instanceof UStateInvariant)
	            return stateInvariantClass == null ? (stateInvariantClass = ElementTypePane.class) : stateInvariantClass; // wD 変更禁止
		}
        // Reached by every element type not matched above.
        return null;
    }

    /**
     * ステレオタイプが修飾している要素、または制約が適用される要素を得ます。
     * @param elem モデル要素、ステレオタイプまたは制約。
     * @return モデル要素、ステレオタイプが修飾している要素、または制約が適用される要素。
     */
    public static UModelElement resolveRepresentedElement(UModelElement elem) {
        // A stereotype or constraint is replaced only when it points to exactly one element. With
        // none or several, the stereotype or constraint itself is returned, and any other element
        // passes through unchanged.
        if (elem instanceof UStereotype) {
            List extendedElements = ((UStereotype)elem).getExtendedElements();
            if (extendedElements.size() == 1) {
                elem = (UModelElement)extendedElements.get(0);
            }
        } else if (elem instanceof UConstraint) {
            List constrainedElements = ((UConstraint)elem).getConstrainedElements();
            if (constrainedElements.size() == 1) {
                elem = (UModelElement)constrainedElements.get(0);
                // When the single constrained element is an interaction operand, its enclosing
                // fragment is returned instead, so it gets the fragment's pane.
                if (elem instanceof UInteractionOperand) {
                    // UInteractionOperandの場合はフラグメントの要素が返っていく。
                    elem = ((UInteractionOperand)elem).getEnclosingFragment();
                }
            }
        }
        return elem;
    }

    /**
     * Turns ClassNotFoundException into NoClassDefFoundError with the same message, so callers
     * need no checked-exception handling.
     */
    public static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ennf) {
            throw new NoClassDefFoundError(ennf.getMessage());
        }
    }

    /**
     * Each field names the pane class for one category of element. null means getPresentationClass
     * sets its default on the first lookup, and any non-null value assigned earlier is returned as
     * it is.
     */
    public static Class subsystemClass;
    public static Class rootPackageClass;
    public static Class packageClass;
    public static Class useCaseClass;
    public static Class classifierRoleClass;
    public static Class componentClass;
    public static Class artifactClass;
    public static Class nodeClass;
    /**
     * Shared by UClassifierInState and UObjectFlowState.
     */
    public static Class classifierInStateClass;
    /**
     * Used for association classes both when the class box is shown and when nothing is shown.
     */
    public static Class defaultClassifierClass;
    public static Class associationPathClass;
    public static Class classifierClass;
    public static Class objectClass;
    public static Class nodeInstanceClass;
    public static Class componentInstanceClass;
    public static Class linkClass;
    public static Class commentClass;
    public static Class unattachedAttributeClass;
    public static Class attributeClass;
    /**
     * Shared by UOperation and UParameter.
     */
    public static Class operationClass;
    public static Class associationRoleClass;
    public static Class associationClass;
    public static Class qualifiedAssociationEndClass;
    public static Class dependencyClass;
    public static Class generalizationClass;
    public static Class activityDiagramClass;
    public static Class stateChartDiagramClass;
    public static Class interactionDiagramClass;
    public static Class mindMapDiagramClass;
    public static Class diagramClass;
    public static Class extendClass;
    public static Class includeClass;
    /**
     * Shared by internal transitions, composite states that are not submachine states, and the
     * actions the UAction branch accepts.
     */
    public static Class internalTransitionClass;
    public static Class activityTransitionClass;
    public static Class transitionClass;
    public static Class actionStateClass;
    public static Class simpleStateClass;
    public static Class subactivityStateClass;
    public static Class submachineStateClass;
    public static Class partitionClass;
    public static Class stubStateClass;
    public static Class returnMessageClass; // hZ 変更禁止
    public static Class messageClass;
    public static Class collaborationMessageClass;
    public static Class combinedFragmentClass;
    public static Class interactionUseClass; // kx 変更禁止
    public static Class stateInvariantClass; // wD 変更禁止
}
