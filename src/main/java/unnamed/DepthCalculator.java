/*
 * Static helpers over presentations: bounds that include lifelines, depth ordering and
 * renumbering, removal of duplicates, widening to the presentations that hang on others, and
 * gathering from the project or a clipboard. A smaller depth is drawn on top.
 * collectPresentations(array, expand) expands, removes duplicates, then sorts from the deepest,
 * the order normalizeDepth with fromDeepest true renumbers.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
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
        // Stays null until the first drawn presentation, whose rectangle is copied into a new one
        // so that later add calls change only the copy.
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
            if (presentations.get(i) instanceof IClassifierRolePresentation) {
                // the lifeline drawn down from the middle of the box
                IClassifierRolePresentation role =
                    (IClassifierRolePresentation) presentations.get(i);
                // The lifeline runs down from the bottom of the box at its centre x: a box with
                // max y 100 and a lifeline of 250 stretches the bounds to y 350.
                bounds.add(role.getCenterX(), role.getMaxY() + role.getLifelineLength());
            }
        }
        // Nothing in the list is drawn on a diagram.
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
        // Starting at 1 means the result is never above 1: depths 3 and 5 give 1, depths -2 and 4
        // give -2.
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
        // With no project manager or no project the result is empty; the context parameter is not
        // read.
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

    /**
     * Returns the presentations followed by those that hang on them on the same diagram (their
     * clients: the lines and anchors attached to them), and so on for those, so that a copy of
     * the presentations takes what hangs on them along.
     *
     * @param presentations the presentations
     * @return the presentations and the ones hanging on them; a presentation may appear twice
     */
    public static IUPresentation[] expand(IUPresentation[] presentations) {
        // The list grows while it is walked, so clients of added clients are visited in turn; the
        // contains check stops cycles and never adds a client twice, though duplicates in the
        // input stay.
        List result = new ArrayList(Arrays.asList(presentations));
        for (int i = 0; i < result.size(); i++) {
            IUPresentation presentation = (IUPresentation) result.get(i);
            List clients = presentation.getClients();
            for (int c = 0; c < clients.size(); c++) {
                IUPresentation client = (IUPresentation) clients.get(c);
                if (client.getDiagram() == presentation.getDiagram() && !result.contains(client)) {
                    result.add(client);
                }
            }
        }
        return (IUPresentation[]) result.toArray(new IUPresentation[result.size()]);
    }

    /**
     * Returns the presentations that are drawn on a diagram (IJomtPresentation), each kept
     * once, where it first appears.
     *
     * @param presentations the presentations
     * @return a new list
     */
    public static List filterPresentations(List presentations) {
        List result = new ArrayList();
        for (int i = 0; i < presentations.size(); i++) {
            Object presentation = presentations.get(i);
            // contains compares with equals and scans the whole result, so the cost grows with the
            // square of the length.
            if (presentation instanceof IJomtPresentation && !result.contains(presentation)) {
                result.add(presentation);
            }
        }
        return result;
    }

    /**
     * @param presentations the presentations
     * @return the presentations with each one kept once, where it first appears
     */
    public static IUPresentation[] removeDuplicates(IUPresentation[] presentations) {
        List result = new ArrayList();
        for (int i = 0; i < presentations.length; i++) {
            if (!result.contains(presentations[i])) {
                result.add(presentations[i]);
            }
        }
        return (IUPresentation[]) result.toArray(new IUPresentation[result.size()]);
    }

    /**
     * Returns the presentations from the deepest (drawn below the others) to the one drawn on
     * top; presentations of the same depth keep their order.
     *
     * @param presentations the presentations
     * @return a new array, sorted
     */
    public static IUPresentation[] sortByDepth(IUPresentation[] presentations) {
        // Sorts a copy; comparing b before a gives falling depth, and Arrays.sort on objects is
        // stable, so equal depths keep their order.
        IUPresentation[] sorted = presentations.clone();
        Arrays.sort(sorted, new Comparator() {
            public int compare(Object a, Object b) {
                return Integer.compare(depthOf((IUPresentation) b), depthOf((IUPresentation) a));
            }
        });
        return sorted;
    }

    /**
     * Numbers the depths of the presentations anew, one apart in the order they are given, so
     * that they keep their order over each other without gaps: a presentation is drawn over the
     * ones before it when the array runs from the deepest, and under them otherwise. The deepest
     * takes 1 and the others 0 or less, the depths of a diagram's frame and of what it shows
     * (SimpleDiagram.addNewFrameIfNeed), so copied figures pasted elsewhere lie over its frame.
     *
     * @param presentations the presentations, in their order of drawing
     * @param fromDeepest true when the array runs from the deepest presentation to the top one
     * @return the presentations, with their new depths
     */
    public static IUPresentation[] normalizeDepth(IUPresentation[] presentations,
            boolean fromDeepest) {
        for (int i = 0; i < presentations.length; i++) {
            if (presentations[i] instanceof IJomtPresentation) {
                // For three presentations, fromDeepest gives 1, 0, -1 and otherwise -1, 0, 1; an
                // entry that is not an IJomtPresentation keeps its depth but still takes its slot.
                int depth = fromDeepest ? 1 - i : i + 2 - presentations.length;
                ((IJomtPresentation) presentations[i]).setDepth(depth);
            }
        }
        return presentations;
    }

    /**
     * Returns the presentations ready to be placed: without duplicates, sorted from the deepest
     * to the one drawn on top, and with expand also with those hanging on them.
     *
     * @param presentations the presentations
     * @param expand true to add the presentations hanging on them, as expand does
     * @return a new array
     */
    public static IUPresentation[] collectPresentations(IUPresentation[] presentations,
            boolean expand) {
        if (expand) {
            // Expansion comes before the duplicates are removed, so clients added twice are
            // removed as well.
            presentations = expand(presentations);
        }
        return sortByDepth(removeDuplicates(presentations));
    }

    /**
     * Returns new copies of the presentations a clipboard holds, to be pasted: each paste gets
     * its own, linked to each other as the held ones are.
     *
     * @param clipboard the clipboard
     * @return the copies; none when the clipboard holds no presentations
     */
    public static IUPresentation[] getClipboardRoots(EntityClipboard clipboard) {
        List held = new ArrayList();
        for (Iterator it = clipboard.entityIterator(); it.hasNext();) {
            Object entity = it.next();
            if (entity instanceof IUPresentation) {
                held.add(entity);
            }
        }
        // The held presentations are copied anew on each call, so every paste gets objects of its
        // own.
        return PresentationCopier.getInstance().copy(null,
                (IUPresentation[]) held.toArray(new IUPresentation[held.size()]));
    }

    /*
     * The depth of a presentation, 0 for one that has none.
     */
    private static int depthOf(IUPresentation presentation) {
        // Presentations that are not IJomtPresentation sort as depth 0.
        return presentation instanceof IJomtPresentation
                ? ((IJomtPresentation) presentation).getDepth() : 0;
    }
}
