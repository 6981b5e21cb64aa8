package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jmodel.SwimlanePresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleActivityDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePartition;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import java.util.List;

import unnamed.AppContext;
import unnamed.ErrorHandler;
import unnamed.ModelDocument;
import unnamed.ResourceManager;
import unnamed.SwimlaneUtil;

/**
 * Adds a swimlane to an activity diagram, the palette's partition tool: a new partition of the
 * diagram's activity graph with its lane. The lanes of one orientation stand under a hidden
 * global partition (made with the first lane, at the point clicked); a new lane goes after the
 * last lane of the top level, side by side with it. The argument "horizontal" makes lanes one
 * below the other; without it the lanes stand side by side from left to right.
 */
public class CreatePartitionCommand extends CreateSwimlaneCommand {

    /** The activity diagram the lane is added to. */
    private UDiagram diagram;

    /** Where the first lane of its orientation is put, in the diagram's coordinates. */
    private Pnt2d location = new Pnt2d();

    /** True for a horizontal lane. */
    private boolean horizontal = false;

    public void setDiagram(UDiagram diagram) {
        this.diagram = diagram;
    }

    public void setLocation(Pnt2d location) {
        this.location = location;
    }

    /**
     * @param argument "horizontal" for a horizontal lane
     */
    public void setArgument(String argument) {
        // Any other argument, null included, gives a vertical lane; the literal's equals takes a
        // null.
        horizontal = "horizontal".equals(argument);
    }

    /**
     * Adds the partition and its lane in one transaction; nothing on another kind of diagram.
     */
    public void execute() {
        Project project = AppContext.projectManager.getProject();
        ModelDocument doc = project.doc;
        // Nothing is done without a document or on a diagram that is not an activity diagram.
        if (doc == null || !(diagram instanceof UActivityDiagram)) {
            return;
        }
        UActivityDiagram activityDiagram = (UActivityDiagram) diagram;
        // The levels are read before the transaction changes them, so sortHierarchy gets the
        // levels from before the new lane.
        int verticalMaxLevel = activityDiagram.getVerticalMaxLevel();
        int horizontalMaxLevel = activityDiagram.getHorizontalMaxLevel();
        try {
            doc.beginTransaction();
            UPartition root = SwimlaneUtil.getRootPartition(activityDiagram, horizontal);
            ISwimlanePresentation last = null;
            // The first lane of this orientation makes the hidden global partition, placed at the
            // point clicked.
            if (root == null) {
                root = SwimlaneUtil.createGlobalSwimlane(project, doc, activityDiagram, false);
                ISwimlanePresentation top = SwimlaneUtil.getPresentationOf(root);
                top.setHorizontal(horizontal);
                top.setLocation(new Pnt2d(location));
            } else {
                last = lastLane(root);
            }
            ISwimlanePresentation top = SwimlaneUtil.getPresentationOf(root);

            SimplePartition simplePartition = new SimplePartition(doc);
            // The name is the label and the project's counter before it is raised: a counter of 3
            // gives the label and 3 and leaves 4.
            UPartition partition = simplePartition.createSubPartition(
                    activityDiagram.getActivityGraph(), root,
                    ResourceManager.getInstance().getString("uml.partition.label")
                    + project.swimlaneNum++);
            // the lane is laid out before it is on the diagram, so that its figure is made there
            SwimlanePresentation lane = new SwimlanePresentation();
            lane.setHorizontal(horizontal);
            lane.setSpan(SwimlanePresentation.DEFAULT_SIZE);
            if (last == null) {
                // The first lane sits just past the global lane's name block: for a name block of
                // 20 at (50, 50), a vertical lane goes to (50, 70) and a horizontal one to (70,
                // 50).
                double name = top.getMyNameBlockHeight();
                Pnt2d at = new Pnt2d(location);
                at.add(horizontal ? new Vec2d(name, 0) : new Vec2d(0, name));
                lane.setLocation(at);
                lane.setLength(2 * SwimlanePresentation.DEFAULT_SIZE);
                lane.setNameBlockHeight(lane.getMyNameBlockHeight());
                // The global lane is made to hold the name block and the new lane, 20 plus twice
                // DEFAULT_SIZE here.
                top.setLength(name + lane.getLength());
            } else {
                Pnt2d at = last.getLocation();
                // A next lane goes one span past the last lane, below it when horizontal, to its
                // right otherwise. It takes the last lane's length and name block.
                lane.setLocation(horizontal ? new Pnt2d(at.x, at.y + last.getSpan())
                        : new Pnt2d(at.x + last.getSpan(), at.y));
                lane.setLength(last.getLength());
                lane.setNameBlockHeight(last.getNameBlockHeight());
            }
            // Registered before it goes on the diagram with its partition.
            doc.register(lane);
            new SimpleActivityDiagram(doc, diagram).addPresentation(lane, partition);
            partition.ensureWellFormed();
            if (last != null) {
                // Linked after the last lane only once both are on the diagram.
                last.insertNextLane(lane);
            }
            // The levels are updated before the resize, which uses the level the lane now has.
            SwimlaneUtil.updateLevels(activityDiagram, horizontal);
            // The new lane is one of the innermost lanes and takes their name block, which the
            // last lane's need not be (a parent lane's).
            lane.resize();
            sortHierarchy(activityDiagram, verticalMaxLevel, horizontalMaxLevel, lane);
            SwimlaneUtil.refreshTopLane(activityDiagram, top);
            doc.endTransaction();
            // Called after the transaction ends, only on success.
            afterCreation(lane);
        } catch (BadTransactionException e) {
            ErrorHandler.logException(e);
            // An abort takes back the partition, the lane and any global partition made.
            doc.abortTransaction();
        } catch (IllegalModelTypeException e) {
            ErrorHandler.logException(e);
            doc.abortTransaction();
        }
    }

    /*
     * The last lane of the chain of lanes right under the global partition, or null when it has
     * none.
     */
    private static ISwimlanePresentation lastLane(UPartition root) {
        // Null when the global partition has no sub partition yet.
        List subGroup = root.getSubGroup();
        if (subGroup.isEmpty()) {
            return null;
        }
        ISwimlanePresentation lane = SwimlaneUtil.getPresentationOf(
                (UPartition) subGroup.get(subGroup.size() - 1));
        // The last sub partition's lane may have lanes chained after it; the end of that chain is
        // the last lane. A sub partition without a presentation gives null.
        while (lane != null && lane.getNextLane() != null) {
            lane = lane.getNextLane();
        }
        return lane;
    }
}
