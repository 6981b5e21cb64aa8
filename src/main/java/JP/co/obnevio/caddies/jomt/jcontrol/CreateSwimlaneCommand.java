package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;

import java.util.List;

import unnamed.AppContext;
import unnamed.BaseCommand;
import unnamed.ModelDocument;
import unnamed.SwimlaneUtil;

/**
 * The base of the commands that add a swimlane to an activity diagram: once the lane and its
 * partition are in place, the lanes are brought into the order of their nesting and the views
 * are shown anew.
 */
public abstract class CreateSwimlaneCommand extends BaseCommand {

    /**
     * Brings the lanes of the new lane's orientation into the order of their nesting, in the open
     * transaction: when the new lane changed the deepest level of that orientation, every lane of
     * it takes the name block its level now has; then the lanes of the diagram are laid out
     * again, each outer lane spanning the lanes nested in it.
     *
     * @param diagram the activity diagram
     * @param verticalMaxLevel the deepest level of the vertical lanes before the new lane
     * @param horizontalMaxLevel the deepest level of the horizontal lanes before the new lane
     * @param newLane the new lane
     */
    protected void sortHierarchy(UActivityDiagram diagram, int verticalMaxLevel,
            int horizontalMaxLevel, ISwimlanePresentation newLane) {
        boolean horizontal = newLane.isHorizontal();
        // The levels are compared only for the new lane's orientation.
        int before = horizontal ? horizontalMaxLevel : verticalMaxLevel;
        int now = horizontal ? diagram.getHorizontalMaxLevel() : diagram.getVerticalMaxLevel();
        // If the deepest level is unchanged, no lane is resized. From 2 to 3, every lane of that
        // orientation is resized.
        if (now != before) {
            List lanes = SwimlaneUtil.collectLanes(diagram, horizontal);
            for (int i = 0; i < lanes.size(); i++) {
                ISwimlanePresentation lane = (ISwimlanePresentation) lanes.get(i);
                // Each lane is prepared before its resize, so the change stays in the caller's
                // open transaction.
                ModelDocument.prepareForChange(lane);
                lane.resize();
            }
        }
        // This layout runs whether or not the level changed.
        SwimlaneUtil.updateDiagram(diagram);
    }

    /**
     * Shows the views anew once the new lane is on its diagram, its transaction ended.
     *
     * @param newLane the new lane
     */
    protected void afterCreation(ISwimlanePresentation newLane) {
        AppContext.viewManager.refresh(true);
    }
}
