package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * The user object of a node in a project tree or of a figure in a diagram: the model element and
 * the presentation the node stands for (either may be null), and the key of a node that plays a
 * special role.
 */
public class NodeUserData {

    private UElement element;

    private IUPresentation presentation;

    private Object key;

    /** The view info of a diagram's node: the diagram and the camera its editor opens with. */
    private DiagramViewInfo diagramViewInfo;

    public NodeUserData(UElement element, IUPresentation presentation) {
        this.element = element;
        this.presentation = presentation;
    }

    /**
     * A node for a part of a presentation: the element the part shows, the presentation, and the
     * key of the part (such as the 1-based index of a guard among its fragment's operands).
     */
    public NodeUserData(UElement element, IUPresentation presentation, Object key) {
        // Delegates, so the element and the presentation are set exactly as the two-argument
        // constructor sets them.
        this(element, presentation);
        this.key = key;
    }

    /**
     * A node for one object: a copy of another node's data, a presentation, a model element, or
     * any other object, which becomes the key.
     */
    public NodeUserData(Object obj) {
        // The order of the tests matters: node data is copied field by field, and an object that
        // is both a presentation and an element is taken as a presentation.
        if (obj instanceof NodeUserData) {
            NodeUserData other = (NodeUserData) obj;
            element = other.element;
            presentation = other.presentation;
            key = other.key;
        } else if (obj instanceof IUPresentation) {
            presentation = (IUPresentation) obj;
        } else if (obj instanceof UElement) {
            element = (UElement) obj;
        } else {
            // Anything else, null included, becomes the key, and the element and the presentation
            // stay null.
            key = obj;
        }
    }

    public UElement getElement() {
        return element;
    }

    /**
     * @param element the model element the node shows, as a part of its presentation does
     */
    public void setElement(UElement element) {
        this.element = element;
    }

    public IUPresentation getPresentation() {
        return presentation;
    }

    /**
     * Returns the key of the node's special role, such as "submachineStateInclude", or null.
     */
    public Object getKey() {
        return key;
    }

    /**
     * Gives the node a special role: a name such as "rightLine", or the 1-based index of the
     * part it stands for (an operand of a combined fragment).
     */
    public void setRole(Object role) {
        key = role;
    }

    /**
     * Sets the view info of a diagram's node, with which the diagram's editor is opened.
     */
    public void setDiagramViewInfo(DiagramViewInfo diagramViewInfo) {
        this.diagramViewInfo = diagramViewInfo;
    }

    /**
     * The text of the node in a tree: the name of the model element (as View > Show Names As
     * chooses to show it), the label of a text
     * presentation (such as a mind map topic), the name of the model of another presentation,
     * or else the key.
     */
    public String toString() {
        // Only a model element with a name goes through the alias lookup; a null name falls
        // through to the next test.
        if (element instanceof UModelElement && ((UModelElement) element).getNameString() != null) {
            // As View > Show Names As chooses: the name, an alias, or both.
            return AliasNames.resolveDisplayName(element);
        }
        // A model element whose name is null yields null here, not the presentation's label or the
        // key.
        if (element instanceof UModelElement) {
            return ((UModelElement) element).getNameString();
        }
        if (presentation instanceof ILabelPresentation) {
            return ((ILabelPresentation) presentation).getLabel();
        }
        if (presentation != null && presentation.getModel() != null) {
            return presentation.getModel().getNameString();
        }
        // With no key this gives the text "null".
        return String.valueOf(key);
    }
}
