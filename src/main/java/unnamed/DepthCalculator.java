package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Calculations over the presentations of a diagram as they are drawn.
 */
public class DepthCalculator {

    /**
     * Returns the smallest rectangle that holds everything drawn for the presentations; an empty
     * rectangle when none of them is drawn on a diagram.
     *
     * @param presentations the presentations; those that are not placed on a diagram are left out
     */
    public static Rectangle2d getBounds(List presentations) {
        Rectangle2d bounds = null;
        for (int i = 0; i < presentations.size(); i++) {
            if (!(presentations.get(i) instanceof IJomtPresentation)) {
                continue;
            }
            Rectangle2d rect = ((IJomtPresentation) presentations.get(i)).getBoundsRect();
            if (bounds == null) {
                bounds = new Rectangle2d(rect.getX(), rect.getY(), rect.getWidth(),
                        rect.getHeight());
            } else {
                bounds.add(rect);
            }
        }
        if (bounds == null) {
            return new Rectangle2d();
        }
        return bounds;
    }

    /**
     * Returns the smallest rectangle that holds everything drawn for the presentations, as
     * {@link #getBounds(List)} does for a list.
     *
     * @param presentations the presentations
     */
    public static Rectangle2d getBounds(IUPresentation[] presentations) {
        return getBounds(Arrays.asList(presentations));
    }

    /**
     * Returns the smallest depth of the presentations of a diagram, counted from 1: a
     * presentation given one less is drawn over all of them, and at 0 on an empty diagram.
     *
     * @param diagram the diagram
     * @return the smallest depth, 1 when every presentation is deeper or there is none
     */
    public static int minDepth(UDiagram diagram) {
        int min = 1;
        List presentations = diagram.getPresentations();
        for (int i = 0; i < presentations.size(); i++) {
            if (presentations.get(i) instanceof IJomtPresentation) {
                min = Math.min(min, ((IJomtPresentation) presentations.get(i)).getDepth());
            }
        }
        return min;
    }

    /**
     * Returns the presentations placed on the diagrams of the current project, whose model the
     * context stands for; none without a project.
     *
     * @param context the model context of the current project. The presentations are read from
     *     the project's document, which holds them; the context itself holds none.
     */
    public static IUPresentation[] collectPresentations(ModelContext context) {
        List presentations = new ArrayList();
        if (AppContext.projectManager != null && AppContext.projectManager.getProject() != null) {
            List entities = AppContext.projectManager.getProject().doc.getAllEntities();
            for (int i = 0; i < entities.size(); i++) {
                Object entity = entities.get(i);
                if (entity instanceof IUPresentation
                        && ((IUPresentation) entity).getDiagram() != null) {
                    presentations.add(entity);
                }
            }
        }
        return (IUPresentation[]) presentations.toArray(new IUPresentation[presentations.size()]);
    }
}
