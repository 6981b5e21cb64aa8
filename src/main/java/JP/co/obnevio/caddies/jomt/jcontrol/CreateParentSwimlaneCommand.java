/*
 * Wraps the swimlanes selected in the current activity diagram in a new parent partition. execute
 * filters and checks the selection, orders it, and widens it to every lane between the first and
 * last selected one. It then prepares a parent presentation placed at the first lane, with the
 * lanes' combined span. Inside one transaction it splices the parent into the sibling lane chain
 * in place of the selected run, creates a super partition over their partitions, and shifts the
 * first lane past the parent's name block. It then recomputes levels, sub-lanes, leaf sizes and
 * the hierarchy order. Semantic errors are shown to the user, and every caught failure aborts the
 * transaction.
 */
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
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleActivityDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePartition;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import java.util.ArrayList;

import unnamed.ResourceManager;
import unnamed.DiagramView;
import unnamed.ModelDocument;
import unnamed.ErrorHandler;
import unnamed.SwimlaneUtil;
import unnamed.AppContext;

/**
 * 包括のパーティションを作成する Command クラス。
 *
 */
public class CreateParentSwimlaneCommand extends CreateSwimlaneCommand {

    public final double spacing = 0.0;

    public void execute() {
        try {
            Project p = AppContext.projectManager.getProject();
            ModelDocument doc = p.doc;
            if (doc == null) { return; }
            // Both the view and its diagram must exist; the diagram is later cast to
            // UActivityDiagram.
            final DiagramView diagramView = AppContext.viewManager.getCurrentDiagramView();
            final UDiagram diagram = diagramView != null ? diagramView.getDiagram() : null;
            if (diagramView == null || diagram == null) {
                return;
            }
            // 選択されている View 中の SwimLane を抽出
            final UPresentation[] selectedView = diagramView.getSelectedPresentations();
            if (selectedView == null || selectedView.length == 0) { return; }
            java.util.List swimlanes
             = collectSwimlanes(selectedView);
            // An invalid selection returns before anything changes; the helper shows the message
            // itself.
            if (isInvalidSelection(swimlanes)) { return; }
            // After these two steps, index 0 is treated as the top lane of the run and the last
            // entry as the bottom lane.
            swimlanes = sortLanes(swimlanes);
            swimlanes = extendLaneRange(swimlanes);
            final java.util.List partitions = toPartitions(swimlanes);
            // navi is the first lane, and it supplies the parent's location, orientation and
            // starting length.
            ISwimlanePresentation navi
             = (ISwimlanePresentation) swimlanes.get(0);
            ISwimlanePresentation parentSwimlane = new SwimlanePresentation();
            // 位置情報は navi(leaf == 0)と同じ
            parentSwimlane.setLocation((Pnt2d)navi.getLocation().clone());

            // 子プレゼンテーションを加えていない段階で、swimlane のタイトルの
            // 高さを確保しておく
            parentSwimlane.setHorizontal(navi.isHorizontal());
            // The span is the sum of the selected lanes' spans, as computed by totalSpan.
            parentSwimlane.setSpan(totalSpan(swimlanes));

            double len = navi.getLength();
            // The length is the parent's own name block plus the first lane's length: a block of
            // 20 and a length of 300 give 320.
            parentSwimlane.setLength(parentSwimlane.getMyNameBlockHeight() + len);

            try {
                doc.beginTransaction();

                // 下のリストを expandList している場合、expandList の下で切断
                ISwimlanePresentation bottom
                    = (ISwimlanePresentation) swimlanes
                    .get(swimlanes.size() - 1);
                // The lane after the bottom of the run becomes the parent's next lane, and the
                // back link is rewritten too. Clearing bottom's next link then ends the run there.
                ISwimlanePresentation futureTop = bottom.getNextLane();
                if (futureTop != null) {
                    parentSwimlane.setNextLane(futureTop);
                    futureTop.setPreviousLane(parentSwimlane);
                }
                bottom.setNextLane(null);

                // 上のリストを expandList している場合、expandList の上で切断
                ISwimlanePresentation futureBottom
                    = navi.getPreviousLane();
                // This mirrors the step above at the top of the run. The lane before navi now
                // points to the parent, and navi's previous link is cleared, so the selected run
                // becomes a chain of its own.
                if (futureBottom != null) {
                    parentSwimlane.setPreviousLane(futureBottom);
                    futureBottom.setNextLane(parentSwimlane);
                }
                navi.setPreviousLane(null);

                SimpleActivityDiagram simpleDiagram = new SimpleActivityDiagram(
                        doc, diagram);
                final UActivityDiagram activityDiagram = (UActivityDiagram) diagram;
                // Both maximum levels are read before the super partition is created and the
                // levels are updated, and they are passed to sortHierarchy at the end.
                final int verticalMaxLevel = activityDiagram.getVerticalMaxLevel();
                final int horizontalMaxLevel = activityDiagram.getHorizontalMaxLevel();

                SimplePartition s = new SimplePartition(doc);
                // The super partition is created in the activity graph over the selected
                // partitions, in list order. Its name is the partition label followed by
                // swimlaneNum, which is incremented on use.
                UPartition m = s.createSuperPartition(activityDiagram
                        .getActivityGraph(), partitions);
                s.setName(new StringBuffer().append(
                        ResourceManager.getInstance().getString("uml.partition.label")).append(p.swimlaneNum++).toString());

                doc.register(parentSwimlane);
                simpleDiagram.addPresentation(parentSwimlane, m);
                m.ensureWellFormed();

                // Swimlane のタイトルの高さ調整
                Vec2d diff = null;
                // The offset equals the name block height. It runs along x for horizontal lanes
                // and along y otherwise, so the first lane moves clear of the parent's title area.
                if (parentSwimlane.isHorizontal()) {
                    diff = new Vec2d(parentSwimlane.getMyNameBlockHeight(), 0);
                } else {
                    diff = new Vec2d(0, parentSwimlane.getMyNameBlockHeight());
                }
                navi.move(diff, false, false);
                parentSwimlane.setNameBlockHeight(parentSwimlane
                        .getMyNameBlockHeight());

                // Levels are recomputed for the parent's orientation before the sub-lanes are
                // assigned and the leaves are resized.
                SwimlaneUtil.updateLevels(activityDiagram, parentSwimlane.isHorizontal());
                // Swimlane の設定
                SwimlaneUtil.setSubLanes(activityDiagram, parentSwimlane, swimlanes);
                // The lanes under the parent are a level deeper, also where the deepest level
                // stays: each innermost one takes the name block of its new level.
                java.util.List leaves = new ArrayList();
                SwimlaneUtil.collectSubPartitions(m, leaves);
                for (int i = 0; i < leaves.size(); i++) {
                    ISwimlanePresentation leaf =
                        SwimlaneUtil.getPresentationOf((UPartition) leaves.get(i));
                    // Each leaf is passed to prepareForChange before resize, while the transaction
                    // is still open.
                    ModelDocument.prepareForChange(leaf);
                    leaf.resize();
                }
                // 階層ソート
                sortHierarchy(activityDiagram,
                        verticalMaxLevel,
                        horizontalMaxLevel,
                        parentSwimlane);

                doc.endTransaction();

                // Runs only after the commit, with the new parent presentation.
                afterCreation(parentSwimlane);
            } catch (UMLSemanticsException exception) {
                ErrorHandler.showMessage("uml", exception.getMessage());
                doc.abortTransaction();
            } catch (BadTransactionException exception) {
                ErrorHandler.logException(exception);
                doc.abortTransaction();
            } catch (IllegalModelTypeException exception) {
                ErrorHandler.logException(exception);
                doc.abortTransaction();
            } catch (RuntimeException exception) {
                // not left open for the next edit; reported by the catch below
                doc.abortTransaction();
                throw exception;
            }

        } catch (Exception e) {
            ErrorHandler.logException(e);
        }
    }

    /**
     * 選択されている View 中の SwimLane を抽出する。
     *
     * @param allSelectedViews 選択されている View の配列
     * @return 抽出後のList
     */
    private java.util.List collectSwimlanes(final UPresentation[] allSelectedViews) {
        // Keeps only swimlane presentations, in selection order, and drops repeats.
        java.util.List swimlanes = new ArrayList();
        for (int idx = 0; idx < allSelectedViews.length; idx++) {
            if (allSelectedViews[idx] instanceof ISwimlanePresentation
                    && !swimlanes.contains(allSelectedViews[idx])) {
                swimlanes.add(allSelectedViews[idx]);
            }
        }
        return swimlanes;
    }

    /**
     * Ordering is left to SwimlaneUtil, chosen by the first lane's orientation; the same list
     * object is returned.
     */
    private java.util.List sortLanes(java.util.List swimlanes) {
        if (swimlanes.size() > 0) {
            final ISwimlanePresentation samplePane
             = (ISwimlanePresentation) swimlanes.get(0);
            if (samplePane.isHorizontal()) {
                SwimlaneUtil.layoutHorizontal(swimlanes);
            } else {
                SwimlaneUtil.layoutVertical(swimlanes);
            }
        }
        return swimlanes;
    }

    private java.util.List extendLaneRange(final java.util.List swimlanes) {
        boolean horizontalL2R = false;
        // Walks backward from the bottom lane through getPreviousLane until it reaches the top
        // lane or the start of the chain, appending any lane not yet listed. For example,
        // selecting A and C from the chain A, B, C adds B. The list is then ordered again by the
        // bottom lane's orientation.
        if (swimlanes.size() > 1) {
            final ISwimlanePresentation top
             = (ISwimlanePresentation) swimlanes.get(0);
            final ISwimlanePresentation bottom
             = (ISwimlanePresentation) swimlanes.get(swimlanes.size() - 1);
            horizontalL2R = bottom.isHorizontal();
            ISwimlanePresentation lane = bottom;
            while (lane != null && !lane.equals(top)) {
                if (!swimlanes.contains(lane)) {
                    swimlanes.add(lane);
                }
                lane = lane.getPreviousLane();
            }
        }

        if (horizontalL2R) {
            SwimlaneUtil.layoutHorizontal(swimlanes);
        } else {
            SwimlaneUtil.layoutVertical(swimlanes);
        }

        return swimlanes;
    }

    /**
     * Partitions come out in the same order as the lanes; each lane's model must be a UPartition.
     */
    private java.util.List toPartitions(final java.util.List swimlanes) {
        final java.util.List partitions = new ArrayList();
        for (int i = 0; i < swimlanes.size(); i++) {
            ISwimlanePresentation p = (ISwimlanePresentation) swimlanes.get(i);
            UPartition m = (UPartition) p.getModel();
            partitions.add(m);
        }
        return partitions;
    }

    private boolean isInvalidSelection(java.util.List swimlanes) {

        // The rules are: an empty selection is invalid, and a single lane is valid only below
        // level 0. Several lanes must all match the first lane's orientation, level and super
        // partition; for example, two level-1 lanes under different parents are rejected.
        if (swimlanes.size() == 0) {
            return true;
        }

        if (swimlanes.size() == 1) {
            ISwimlanePresentation presentation = (ISwimlanePresentation) swimlanes.get(0);
            UPartition p = (UPartition) presentation.getModel();
            if (p.getLevel() == 0) {
                ErrorHandler.showMessage("app",
                        "invalid_create_parent_partition_msg.message");
                return true;
            } else {
                return false;
            }
        }

        // navi and parent are taken from the first lane, and every later lane is compared against
        // them.
        ISwimlanePresentation navi = null;
        UPartition parent = null;
        for (int i = 0; i < swimlanes.size(); i++) {
            ISwimlanePresentation presentation = (ISwimlanePresentation) swimlanes.get(i);
            UPartition partition = (UPartition) presentation.getModel();
            if (navi == null) {
                navi = presentation;
                parent = (UPartition) navi.getModel();
            } else {
                if (!(navi.isHorizontal()
                         == presentation
                        .isHorizontal())) {
                    ErrorHandler.showMessage("app",
                            "invalid_create_parent_partition_msg.message");
                    return true;
                }

                if (partition.getLevel() != parent.getLevel()) {
                    ErrorHandler.showMessage("app",
                            "invalid_create_parent_partition_msg.message");
                    return true;
                }

                if (partition.getSuperPartition()
                        != parent.getSuperPartition()) {
                    ErrorHandler.showMessage("app",
                            "invalid_create_parent_partition_msg.message");
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Adds up the spans of all listed lanes: 100, 150 and 120 give 370.
     */
    private double totalSpan(final java.util.List swimlanes) {
        double totalSpan = 0.0;
        for (int i = 0; i < swimlanes.size(); i++) {
            ISwimlanePresentation p = (ISwimlanePresentation) swimlanes.get(i);
            totalSpan = totalSpan + p.getSpan();
        }
        return totalSpan;
    }


}
