package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import javax.swing.Icon;

/**
 * The icons of the project tree. Each is an image file of the program's image folder (see
 * AssociationGeometry.getIcon); an image that is not there shows as a blank icon.
 */
public class IconResources {

    /**
     * The icon of a node whose element has no icon of its own.
     */
    public static Icon getDefaultIcon() {
        // Each icon is bound to a fixed file name, so renaming an image file breaks its icon here.
        return AssociationGeometry.getIcon("tree_default.gif");
    }

    /**
     * The icon of the folder of relations.
     */
    public static Icon getRelationIcon() {
        return AssociationGeometry.getIcon("relation.gif");
    }

    /**
     * The icon of a mind map topic.
     */
    public static Icon getTopicIcon() {
        return AssociationGeometry.getIcon("topic.gif");
    }

    /**
     * The icon of a text on a diagram.
     */
    public static Icon getTextIcon() {
        return AssociationGeometry.getIcon("text.gif");
    }

    /**
     * The icon of a diagram's frame.
     */
    public static Icon getFrameIcon() {
        return AssociationGeometry.getIcon("frame.gif");
    }

    /**
     * The icon of a model element: a diagram has the icon of its kind, any other element the
     * image named after its kind, such as package.gif for a package or classifier.gif for a
     * class. A diagram without a type (before its type is set, and again once its making is
     * undone) is taken as any other element.
     *
     * @param element the element
     * @return the icon
     */
    public static Icon getIcon(UElement element) {
        // A diagram gets its kind's icon only once its type is set. Without a type it falls
        // through to the icon named after its kind.
        if (element instanceof UDiagram && ((UDiagram) element).getDiagramType() != null) {
            return AssociationGeometry.getDiagramIcon((UDiagram) element);
        }
        // Given a type name such as UClassifierImp, the leading U and the trailing Imp are
        // removed, and the rest lowercased gives classifier.gif.
        String kind = StringUtil.getTypeName(element);
        // Any leading U is dropped, including one that belongs to the kind's own name.
        if (kind.startsWith("U")) {
            kind = kind.substring(1);
        }
        // Each suffix step runs on its own. A name without Imp is kept as it is.
        if (kind.endsWith("Imp")) {
            kind = kind.substring(0, kind.length() - "Imp".length());
        }
        // The whole name is lowercased, so a type name UUseCase becomes usecase.gif.
        return AssociationGeometry.getIcon(kind.toLowerCase() + ".gif");
    }

    /**
     * The mark of a package locked by another user of the team server.
     */
    public static Icon getLockedPackageIcon() {
        return AssociationGeometry.getIcon("locked_package.gif");
    }

    /**
     * The mark of a package that could not be resolved in a merge.
     */
    public static Icon getUnsolvedPackageIcon() {
        return AssociationGeometry.getIcon("unsolved_package.gif");
    }

    /**
     * The icon of the tree's root, the project.
     */
    public static Icon getRootIcon() {
        return AssociationGeometry.getIcon("project.gif");
    }

    /**
     * The mark of an element or presentation that has hyperlinks.
     */
    public static Icon getReferenceIcon() {
        return AssociationGeometry.getIcon("hyperlink.gif");
    }

    /**
     * The icon of a hyperlink to a web address.
     */
    public static Icon getUrlIcon() {
        return AssociationGeometry.getIcon("url.gif");
    }

    /**
     * The icon of a collaboration diagram.
     */
    public static Icon getCollaborationIcon() {
        return AssociationGeometry.getIcon("collaboration_diagram.gif");
    }

    /**
     * The icon of a diagram of no particular kind: the one of a class diagram.
     */
    public static Icon getDefaultDiagramIcon() {
        return AssociationGeometry.getIcon("class_diagram.gif");
    }

    /**
     * The mark of a read-only element.
     */
    public static Icon getReadOnlyIcon() {
        return AssociationGeometry.getIcon("read_only.gif");
    }
}
