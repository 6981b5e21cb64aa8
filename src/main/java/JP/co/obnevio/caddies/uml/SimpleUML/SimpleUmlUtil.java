package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UAssociationRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionUse;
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
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.java.JUStereotype;
import JP.co.obnevio.caddies.uml.Foundation.Core.UStructuralFeature;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import unnamed.ModelDocument;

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
        entityStore = store;
    }

    /**
     * Returns the controller of an element, the one of its most special kind.
     *
     * @param element the element
     * @return the controller, or null for an element no controller fits
     */
    public static SimpleUml getSimpleUml(UElement element) {
        if (element instanceof UTaggedValue) {
            return new SimpleTaggedValue(entityStore, (UTaggedValue) element);
        }
        if (element instanceof UComment) {
            return new SimpleComment(entityStore, (UComment) element);
        }
        if (element instanceof UDiagram) {
            return new SimpleDiagram(entityStore, (UDiagram) element);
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
        if (element instanceof UModelElement) {
            return new SimpleModelElement(entityStore, (UModelElement) element);
        }
        return null;
    }

    /**
     * Returns the visibility a sign of the UML notation stands for: "+" public, "#" protected,
     * "-" private, "~" package.
     *
     * @param sign the sign written before a feature's name
     * @return the visibility, or null for any other text
     */
    public static UVisibilityKind getVisibilityKind(String sign) {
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
