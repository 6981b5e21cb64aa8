package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaborationDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UAssociationRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionUse;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UComponentInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkEnd;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtend;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UInclude;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.java.JUStereotype;
import JP.co.obnevio.caddies.uml.Foundation.Core.UStructuralFeature;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import com.fenralia.judebiz.model.Business;
import com.fenralia.judebiz.model.Employee;
import com.fenralia.judebiz.model.KeyControl;
import com.fenralia.judebiz.model.Risk;
import com.fenralia.judebiz.model.RiskControlMatrix;
import com.fenralia.judebiz.model.Role;

import unnamed.AppContext;
import unnamed.ModelDocument;
import java.util.List;

/**
 * Gives the controller (SimpleUml) that fits a model element, working in the model store set
 * last with setEntityStore: a command sets the store of the project it works on before it asks
 * for controllers.
 */
public class SimpleUmlUtil {

    /** The model store the controllers work in. */
    private static ModelDocument entityStore = null;

    /**
     * @param store the model store the controllers given from now on work in
     */
    public static void setEntityStore(ModelDocument store) {
        // Static and shared by every caller. Only controllers given afterwards work in this store;
        // controllers already given keep the store they were made with.
        entityStore = store;
    }

    /**
     * @return the model store the controllers work in, null before one is set
     */
    public static ModelDocument getEntityStore() {
        return entityStore;
    }

    /**
     * Returns the controller of an element, the one of its most special kind.
     *
     * @param element the element
     * @return the controller, or null for an element no controller fits
     */
    public static SimpleUml getSimpleUml(UElement element) {
        // instanceof takes the first test that matches, so the tests run from more special kinds
        // to more general ones. A new kind must go above every kind it extends, or a more general
        // controller takes it.
        if (element instanceof UTaggedValue) {
            return new SimpleTaggedValue(entityStore, (UTaggedValue) element);
        }
        if (element instanceof UComment) {
            return new SimpleComment(entityStore, (UComment) element);
        }
        if (element instanceof UMindMapDiagram) {
            return new SimpleMindMapDiagram(entityStore, (UMindMapDiagram) element);
        }
        if (element instanceof UActivityDiagram) {
            return new SimpleActivityDiagram(entityStore, (UActivityDiagram) element);
        }
        if (element instanceof UStateChartDiagram) {
            return new SimpleStateChartDiagram(entityStore, (UStateChartDiagram) element);
        }
        if (element instanceof USequenceDiagram) {
            return new SimpleSequenceDiagram(entityStore, (UDiagram) element);
        }
        if (element instanceof UCollaborationDiagram) {
            return new SimpleCollaborationDiagram(entityStore, (UDiagram) element);
        }
        if (element instanceof UDiagram) {
            return new SimpleDiagram(entityStore, (UDiagram) element);
        }
        if (element instanceof UParameter) {
            return new JSimpleParameter(entityStore, (UParameter) element);
        }
        if (element instanceof UAttribute) {
            return new SimpleAttribute(entityStore, (UAttribute) element);
        }
        if (element instanceof UStructuralFeature) {
            return new SimpleStructuralFeature(entityStore, (UStructuralFeature) element);
        }
        if (element instanceof JUStereotype) {
            return new SimpleStereotype(entityStore, (JUStereotype) element);
        }
        if (element instanceof UOperation) {
            return new SimpleOperation(entityStore, (UOperation) element);
        }
        if (element instanceof UGeneralization) {
            return new SimpleGeneralization(entityStore, (UGeneralization) element);
        }
        if (element instanceof UDependency) {
            return new SimpleDependency(entityStore, (UDependency) element);
        }
        if (element instanceof UInclude) {
            return new SimpleInclude(entityStore, (UInclude) element);
        }
        if (element instanceof UExtend) {
            return new SimpleExtend(entityStore, (UExtend) element);
        }
        if (element instanceof UTransition) {
            return new SimpleTransition(entityStore, (UTransition) element);
        }
        if (element instanceof ULinkEnd) {
            return new SimpleLinkEnd(entityStore, (ULinkEnd) element);
        }
        if (element instanceof UAssociationRole) {
            return new SimpleAssociationRole(entityStore, (UAssociationRole) element);
        }
        if (element instanceof UAssociationEnd) {
            return new SimpleAssociationEnd(entityStore, (UAssociationEnd) element);
        }
        if (element instanceof UInteractionUse) {
            return new SimpleInteractionUse(entityStore, (UInteractionUse) element);
        }
        if (element instanceof UMessage) {
            return new SimpleMessage(entityStore, (UMessage) element);
        }
        if (element instanceof UClassifierInState) {
            return new SimpleClassifierInState(entityStore, (UClassifierInState) element);
        }
        if (element instanceof UObjectFlowState) {
            return new SimpleObjectFlowState(entityStore, (UObjectFlowState) element);
        }
        // An action state is a state whose entry action carries its name: tested first.
        if (element instanceof UActionState) {
            return new SimpleActionState(entityStore, (UActionState) element);
        }
        if (element instanceof UState) {
            return new SimpleStateVertex(entityStore, (UState) element);
        }
        if (element instanceof UClassifierRole) {
            return new SimpleClassifierRole(entityStore, (UClassifierRole) element);
        }
        if (element instanceof UObject) {
            return new SimpleObject(entityStore, (UObject) element);
        }
        if (element instanceof UComponentInstance) {
            return new SimpleComponentInstance(entityStore, (UComponentInstance) element);
        }
        // An association class is a classifier first: its controller keeps its classifier flags.
        if (element instanceof UClassifier) {
            return new SimpleClassifier(entityStore, (UClassifier) element);
        }
        if (element instanceof UAssociation) {
            return new SimpleAssociation(entityStore, (UAssociation) element);
        }
        if (element instanceof UStateMachine) {
            return new SimpleStateMachine(entityStore, (UStateMachine) element);
        }
        if (element instanceof Business) {
            return new SimpleBusiness(entityStore, (Business) element);
        }
        if (element instanceof Employee) {
            return new SimpleEmployee(entityStore, (Employee) element);
        }
        if (element instanceof KeyControl) {
            return new SimpleKeyControl(entityStore, (KeyControl) element);
        }
        if (element instanceof Risk) {
            return new SimpleRisk(entityStore, (Risk) element);
        }
        if (element instanceof Role) {
            return new SimpleRole(entityStore, (Role) element);
        }
        if (element instanceof RiskControlMatrix) {
            return new SimpleRiskControlMatrix(entityStore, (RiskControlMatrix) element);
        }
        // Fallback for any model element with no kind of its own above.
        if (element instanceof UModelElement) {
            return new SimpleModelElement(entityStore, (UModelElement) element);
        }
        // An element that is not a model element gets no controller, so callers must handle null.
        return null;
    }

    /**
     * Tells whether pasting a presentation onto a diagram makes a copy of its model element. A
     * diagram shows an element once: when the element is already shown on the diagram, the
     * paste makes a new element; otherwise the pasted presentation shows the same element. The
     * states, transitions and partitions of a statechart or activity diagram belong to the graph
     * of that one diagram, and the roles and messages of an interaction diagram to its
     * collaboration (isCollaborationPart): a paste always makes new ones. An element of another
     * project (copied before File > New or Open) is copied too, so the project pasted into holds
     * its elements.
     *
     * @param diagram the diagram pasted onto
     * @param presentation the presentation pasted, not yet on the diagram
     * @return true to copy the model element; false without one
     */
    public static boolean doCopyModel(UDiagram diagram, IUPresentation presentation) {
        UModelElement model = presentation.getModel();
        // A presentation without a model element has nothing to copy.
        if (model == null) {
            return false;
        }
        // These kinds are always copied. So is an element not registered in the current project's
        // document, which is read from the project manager rather than from entityStore.
        if (model instanceof UStateVertex || model instanceof UTransition
                || model instanceof UPartition || isCollaborationPart(model)
                || !AppContext.projectManager.getProject().doc.isRegistered(model)) {
            return true;
        }
        // The pasted presentation may already be in the list, so it is skipped; any other
        // presentation on the same diagram means the element is shown there already. For example,
        // a class shown once on diagram D is copied when pasted onto D, and shared when pasted
        // onto E.
        List presentations = model.getPresentations();
        for (int i = 0; i < presentations.size(); i++) {
            IUPresentation shown = (IUPresentation) presentations.get(i);
            if (shown != presentation && shown.getDiagram() == diagram) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tells whether an element belongs to the collaboration of the one interaction diagram that
     * shows it: a classifier role (a lifeline), an association role (a link), a message or an
     * interaction fragment (a combined fragment, an interaction use, a state invariant).
     *
     * @param model the element
     * @return true for a role, a message or a fragment
     */
    public static boolean isCollaborationPart(UModelElement model) {
        // Any other kind, such as a class shown on an interaction diagram, is not a part and
        // follows the one-per-diagram rule.
        return model instanceof UClassifierRole || model instanceof UAssociationRole
            || model instanceof UMessage || model instanceof UInteractionFragment;
    }

    /**
     * Returns the visibility a sign of the UML notation stands for: "+" public, "#" protected,
     * "-" private, "~" package.
     *
     * @param sign the sign written before a feature's name
     * @return the visibility, or null for any other text
     */
    public static UVisibilityKind getVisibilityKind(String sign) {
        // The constant is compared with the sign, so a null sign gives null rather than an
        // exception. Padded text such as " + " matches nothing.
        if ("+".equals(sign)) {
            return UVisibilityKind.PUBLIC;
        }
        if ("#".equals(sign)) {
            return UVisibilityKind.PROTECTED;
        }
        if ("-".equals(sign)) {
            return UVisibilityKind.PRIVATE;
        }
        if ("~".equals(sign)) {
            return UVisibilityKind.PACKAGE;
        }
        return null;
    }
}
