package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IComponentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INodePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;

import java.util.List;

/**
 * Arranges a presentation just put on a diagram and the presentations of its contents already
 * shown there: a package (a node, a component) takes them in, and is placed and sized to hold
 * them where they are, drawn under them. The changes are made in the open transaction of the document.
 */
public class PresentationArranger {

    /** The new presentation first, then the presentations of its contents. */
    private List presentations;

    /**
     * @param presentations the new presentation first, then the presentations of its contents
     */
    public PresentationArranger(List presentations) {
        this.presentations = presentations;
    }

    /**
     * Makes the contents sub elements of the first presentation and moves and grows it around
     * them. A classifier box cannot hold presentations (nested classifiers stay beside it), so a
     * first presentation that is no package, node or component is left as it is.
     */
    public void arrange() {
        Object first = presentations.isEmpty() ? null : presentations.get(0);
        // With fewer than two presentations there are no contents to take in.
        if (presentations.size() < 2 || !(first instanceof IPackagePresentation
                || first instanceof INodePresentation || first instanceof IComponentPresentation)) {
            return;
        }
        IRectPresentation parent = (IRectPresentation) presentations.get(0);
        // subList is a view, so presentations must not change size while arrange runs.
        List children = presentations.subList(1, presentations.size());
        // Each presentation is prepared before it is first changed; the parent once, for all its
        // changes below.
        ModelDocument.prepareForChange(parent);
        for (int i = 0; i < children.size(); i++) {
            IJomtPresentation child = (IJomtPresentation) children.get(i);
            ModelDocument.prepareForChange(child);
            child.setContainer(parent);
            if (parent instanceof IPackagePresentation) {
                ((IPackagePresentation) parent).addSubElement(child);
            } else {
                ((CompositePresentation) parent).addSubElement(child);
            }
        }
        // Start from the contents' corner: the resize rectangle then wraps them with the margins
        // (and the head) of the parent's kind.
        Rectangle2d contents = DepthCalculator.getBounds(children);
        parent.setLocation(new Pnt2d(contents.x, contents.y));
        double x;
        double y;
        double width;
        double height;
        if (parent instanceof IPackagePresentation) {
            Rectangle2d r = ((IPackagePresentation) parent).getResizeRect();
            x = r.x;
            y = r.y;
            width = r.width;
            height = r.height;
        } else {
            DrawableShape r = parent instanceof INodePresentation
                ? ((INodePresentation) parent).getResizeRect()
                : ((IComponentPresentation) parent).getResizeRect();
            x = r.getX();
            y = r.getY();
            width = r.getWidth();
            height = r.getHeight();
        }
        // The resize rectangle's corner can lie above or left of the contents, which leaves room
        // for the margins and the head.
        parent.setLocation(new Pnt2d(x, y));
        parent.setWidth(width);
        parent.setHeight(height);
        // The parent goes under its contents (a greater depth is drawn further back).
        int deepest = parent.getDepth();
        for (int i = 0; i < children.size(); i++) {
            deepest = Math.max(deepest, ((IJomtPresentation) children.get(i)).getDepth() + 1);
        }
        parent.setDepth(deepest);
    }

    /**
     * Tells the figures of the arranged presentations that their presentations changed, so they
     * draw them anew.
     */
    public void refresh() {
        // The parent is notified as well as the contents.
        for (int i = 0; i < presentations.size(); i++) {
            ((IJomtPresentation) presentations.get(i)).notifyObservers(null);
        }
    }
}
