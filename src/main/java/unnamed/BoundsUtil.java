package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.PresentationFinder;
import JP.co.obnevio.caddies.jomt.jmodel.IComponentInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IComponentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INodeInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INodePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Computes the area the presentations of a diagram take, and places presentations inside
 * others.
 */
public class BoundsUtil {

    /**
     * @param bounds a rectangle to start from, or null; an empty one (that of a diagram without
     *     presentations) counts as none, so the diagram's origin is not taken in
     * @param presentations presentations; those that are not placed on a diagram are left out
     * @return the smallest rectangle around the rectangle and the presentations' bounds; an empty
     *     rectangle at the origin when there is neither
     */
    public static Rectangle2d union(Rectangle2D bounds, List presentations) {
        // A diagram without presentations has an empty box at the origin. Taking that box in would
        // stretch the result to (0, 0).
        Rectangle2d result = bounds == null || bounds.isEmpty() ? null
            : new Rectangle2d(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
        for (int i = 0; i < presentations.size(); i++) {
            Object p = presentations.get(i);
            // Non-presentations in the list are skipped. A null list throws.
            if (!(p instanceof IJomtPresentation)) {
                continue;
            }
            Rectangle2d r = ((IJomtPresentation) p).getBoundsRect();
            // A presentation not placed on a diagram has no bounds rectangle.
            if (r == null) {
                continue;
            }
            if (result == null) {
                // A copy, so result.add never changes the presentation's own rectangle.
                result = new Rectangle2d(r.x, r.y, r.width, r.height);
            } else {
                result.add(r);
            }
        }
        return result == null ? new Rectangle2d() : result;
    }

    /**
     * Finds the presentation of a diagram that presentations placed at a point (by a tool, a
     * drop or a paste) go into: the container (package, subsystem, node, component, instance of
     * a node or component) on top whose bounds hold the point, as PresentationFinder.findTopBoxAt
     * chooses it, leaving out the presentations placed and those inside them.
     *
     * @param diagram the diagram
     * @param placed the presentations being placed
     * @param point the point, in the diagram's coordinates
     * @return the container presentation, or null when none holds the point
     */
    public static IRectPresentation findParentPresentation(UDiagram diagram, final List placed,
            final Pnt2d point) {
        return (IRectPresentation) PresentationFinder.findTopBoxAt(diagram,
                new PresentationFinder.BoxTest() {
                    public boolean accepts(IJomtPresentation box) {
                        // The placed presentations and everything inside them are left out, so a
                        // package being dragged cannot become its own container or that of its
                        // contents.
                        return isContainer(box) && !placed.contains(box)
                                && !isInside(box, placed)
                                && box.getBoundsRect().contains(point.x, point.y);
                    }
                });
    }

    /**
     * Finds the presentation of a diagram that model elements dropped at a point would be put
     * into (findParentPresentation), leaving out the presentations of the elements dropped.
     *
     * @param diagram the diagram
     * @param elements the model elements dropped
     * @param point the point, in the diagram's coordinates
     * @return the container presentation, or null when none holds the point
     */
    public static IRectPresentation findRectPresentation(UDiagram diagram, List elements,
            Pnt2d point) {
        List dropped = new ArrayList();
        for (int i = 0; i < elements.size(); i++) {
            if (elements.get(i) instanceof UModelElement) {
                // Every presentation of each dropped element is gathered. Anything else in the
                // list is ignored.
                dropped.addAll(((UModelElement) elements.get(i)).getPresentations());
            }
        }
        return findParentPresentation(diagram, dropped, point);
    }

    /*
     * Whether the presentation is of a kind that holds the presentations put into it.
     */
    private static boolean isContainer(Object p) {
        return p instanceof IPackagePresentation || p instanceof INodePresentation
            || p instanceof IComponentPresentation || p instanceof INodeInstancePresentation
            || p instanceof IComponentInstancePresentation;
    }

    /**
     * Whether the presentation lies, at any level, in one of the containers.
     */
    public static boolean isInside(IJomtPresentation presentation, List containers) {
        // The presentation itself is not tested, only its containers from the nearest outwards;
        // the chain must end in a null container.
        for (IRectPresentation c = presentation.getContainer(); c != null; c = c.getContainer()) {
            if (containers.contains(c)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Places a presentation inside a parent presentation: the presentation records the parent as
     * its container, which lists it among its sub-elements, and is drawn over it; the model
     * element moves into the package the parent shows, unless it is there already.
     *
     * @param doc the document changed, in its open transaction
     * @param diagram the diagram both are on
     * @param previous the container the presentation had before, or null for none; it no longer
     *     lists the presentation
     * @param parent the new container
     * @param presentation the presentation placed
     * @param point the point it was placed at; the presentation keeps the location it has
     */
    public static void attachToParent(ModelDocument doc, UDiagram diagram,
            IRectPresentation previous, IRectPresentation parent, IJomtPresentation presentation,
            Pnt2d point) {
        if (previous instanceof IPackagePresentation) {
            // Each object is prepared before it is changed, so the change is recorded in the open
            // transaction.
            ModelDocument.prepareForChange(previous);
            ((IPackagePresentation) previous).removeSubElement(presentation);
        }
        ModelDocument.prepareForChange(presentation);
        presentation.setContainer(parent);
        // A lower depth is drawn on top. Example: with parent depth 5, a presentation at 7 becomes
        // 4, while one at 3 keeps 3.
        if (presentation.getDepth() >= parent.getDepth()) {
            presentation.setDepth(parent.getDepth() - 1); // drawn over its container
        }
        // Only a CompositePresentation keeps a list of sub-elements.
        if (parent instanceof CompositePresentation) {
            ModelDocument.prepareForChange(parent);
            ((CompositePresentation) parent).addSubElement(presentation);
        }
        UModelElement model = presentation.getModel();
        UModelElement namespace = parent.getModel();
        // The model element moves only when the parent shows a package that is not already its
        // namespace.
        if (model != null && namespace instanceof UPackage && model.getNamespace() != namespace) {
            new SimpleModelElement(doc, model).setNamespace((UNamespace) namespace, model);
        }
    }
}
