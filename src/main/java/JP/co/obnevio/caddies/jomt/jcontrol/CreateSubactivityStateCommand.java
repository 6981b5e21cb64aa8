/*
 * Creates a subactivity state in an activity diagram, pointing at the activity graph of the
 * activity diagram given as namespace, and lays out its presentation. canCreate accepts only
 * activity diagrams and refuses when the diagram being edited is among the targets.
 * getTargetElement builds the state under the container, names it from a project counter, and adds
 * it to the vertical and horizontal swimlanes found at location, keeping those partitions in
 * fields. advanceLocation reads those fields to shift the new presentation into the lane and
 * resize the lanes, so it must run after getTargetElement on the same instance.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubactivityStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jmodel.SubactivityStatePresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePartition;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleSubactivityState;

import java.util.Collection;
import java.util.List;

import unnamed.ResourceManager;
import unnamed.ErrorHandler;
import unnamed.ModelDocument;
import unnamed.DepthCalculator;
import unnamed.SwimlaneUtil;
import unnamed.AppContext;

/**
 * サブアクションステート図作成コマンド
 * 
 */
public class CreateSubactivityStateCommand extends CreateSubmachineStateCommand {

    ///////////////////////////////////////////////////////////////////
    // 
    // このインスタンスで変化するメンバー
    // 
    ///////////////////////////////////////////////////////////////////

    private UPartition firstPartition = null;
    /**
     * firstPartition holds the vertical lane and secondPartition the horizontal lane found at
     * location by getTargetElement; each stays null when no lane is there, and neither is reset
     * between calls, so a reused instance keeps the last lanes.
     */
    private UPartition secondPartition = null;

    ///////////////////////////////////////////////////////////////////
    // 
    // メソッド
    // 
    ///////////////////////////////////////////////////////////////////
    /**
     * 作成可能
     * @return boolean
     */
    @Override
    public boolean canCreate() {

        // The parent accepts statechart diagrams but not activity diagrams; this override accepts
        // only activity diagrams.
        if (diagram instanceof UActivityDiagram) {
            // A target equal to the diagram being edited is refused with a message, so the state
            // cannot be made from the diagram it is put in.
            for (UModelElement item : (Collection<UModelElement>) this.targets) {
                if (item == this.diagram) {
                    ErrorHandler.showMessage(
                            "uml", "subactivity_state_forbid_to_self.message");
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * モデルの作成
     * @param namespace UModelElement
     * @return UModelElement
     */
    @Override
    public UModelElement getTargetElement(UModelElement namespace) {
        // Any namespace that is not an activity diagram gives null and no model element is made.
        if (!(namespace instanceof UActivityDiagram)) {
            return null;
        }
        // The container is filled only once, with the top state of the diagram's state machine,
        // and later calls reuse it.
        if (container == null) {
            container = ((UStateChartDiagram) diagram).getStateMachine()
                    .getTop();
        }
        Project project = AppContext.projectManager.getProject();
        ModelDocument doc = project.doc;
        SimpleSubactivityState uml = new SimpleSubactivityState(doc);
        UActivityDiagram subactdgm = (UActivityDiagram) namespace;
        USubactivityState state = uml.createSubactivityState(container,
                subactdgm.getActivityGraph());
        // The counter is post-incremented, so with subactivityStateNum at 3 the name ends in "3"
        // and the counter is left at 4.
        uml.setName(ResourceManager.getInstance()
                .getString("uml.sub.Activity.state.label")
                + (project.subactivityStateNum++));
        state.ensureWellFormed();
        //レーンに所属させる
        ISwimlanePresentation firstSwimlanePresentation = SwimlaneUtil
                .findVerticalSwimlane((UActivityDiagram) diagram, location);
        if (firstSwimlanePresentation != null) {
            firstPartition = firstSwimlanePresentation.getPartition();

            SimplePartition parUml = new SimplePartition(doc, firstPartition);
            parUml.addContent(state);
        }

        ISwimlanePresentation secondSwimlanePresentation = SwimlaneUtil
                .findHorizontalSwimlane((UActivityDiagram) diagram, location);
        // A state can sit in a vertical and a horizontal lane at once, so both lookups run and
        // each found partition receives the state.
        if (secondSwimlanePresentation != null) {
            secondPartition = secondSwimlanePresentation.getPartition();

            SimplePartition parUml = new SimplePartition(doc, secondPartition);
            parUml.addContent(state);
        }

        return state;
    }

    /**
     * プレゼンテーションの生成
     * 
     * @param dgm
     *            UDiagram
     * @param elem
     *            UModelElement
     * @return IJomtPresentation
     */
    @Override
    public IJomtPresentation createPresentation(UDiagram dgm,
            UModelElement elem) {
        IJomtPresentation present = null;
        if (elem instanceof USubactivityState) {
            present = this.newSubactivityStatePresentation();

        }
        if (present == null)
            return null;
        // The depth is one below the smallest depth found in the diagram, e.g. a minimum of 5
        // gives 4.
        int maxGap = DepthCalculator.minDepth(dgm);
        present.setDepth(maxGap - 1);
        return present;
    }

    /**
     * サブアクションステートプレゼンテーションの作成
     * 
     * @return ISubactivityStatePresentation
     */
    public ISubactivityStatePresentation newSubactivityStatePresentation() {
        return new SubactivityStatePresentation();
    }

    /**
     * @param present IJomtPresentation
     */
    @Override
    public void advanceLocation(IJomtPresentation present) {
        // location is shared across calls: each presentation takes the current point and the next
        // one is put 50 lower, e.g. y 100 then 150.
        present.setLocation(location);
        location.y += 50;
        if (!(present instanceof ISubactivityStatePresentation)) {
            return;
        }
        ISubactivityStatePresentation stPresentation = (ISubactivityStatePresentation) present;

        // When the state's vertical lane is the first swimlane of the diagram and the state starts
        // left of it, it is moved right by the gap, e.g. lane minX 40 and state minX 10 give a
        // move of 30.
        if (firstPartition != null) {
            List<ISwimlanePresentation> swimlanes = SwimlaneUtil
                    .getSwimlanePresentations((UActivityDiagram) diagram);
            ISwimlanePresentation firstSwimlanePresentation = swimlanes
                    .get(0);
            if (firstSwimlanePresentation == firstPartition.getPresentations()
                    .get(0)
                    && stPresentation.getMinX() < firstSwimlanePresentation
                            .getMinX()) {
                stPresentation.move(new Vec2d(firstSwimlanePresentation
                        .getMinX()
                        - stPresentation.getMinX(), 0));
            }

            if (firstSwimlanePresentation == firstPartition.getPresentations()
                    .get(0)
                    && stPresentation.getMinY() < firstSwimlanePresentation
                            .getMinY()) {
                // A state above the lane top is moved down so its top lands space plus size, 35,
                // below the lane top, e.g. lane minY 0 and state minY -10 give a move of 45.
                double space = 15.0;
                double size = 20.0;
                stPresentation
                        .move(new Vec2d(
                                0,
                                firstSwimlanePresentation.getMinY()
                                        - stPresentation.getMinY()
                                        + space + size));
            }
        }

        if (secondPartition != null) {
            List<ISwimlanePresentation> swimlanes = SwimlaneUtil
                    .getSwimlanePresentations((UActivityDiagram) diagram);
            ISwimlanePresentation secondSwimlanePresentation = swimlanes
                    .get(0);
            if (secondSwimlanePresentation == secondPartition
                    .getPresentations().get(0)
                    && stPresentation.getMinX() < secondSwimlanePresentation
                            .getMinX()) {
                stPresentation.move(new Vec2d(0
                        - stPresentation.getLocation().getX(), 0));
            }

            if (secondSwimlanePresentation == secondPartition
                    .getPresentations().get(0)
                    && stPresentation.getMinY() < secondSwimlanePresentation
                            .getMinY()) {
                stPresentation.move(new Vec2d(0,
                        0 - stPresentation.getLocation().getY()));
            }
        }
        // The enclosing state is resized after every move above, so it fits the final position.
        stPresentation.resizeContainer();
        // The lanes the state was put in grow around it, as after a move of a state.
        UPartition[] partitions = {firstPartition, secondPartition};
        for (int i = 0; i < partitions.length; i++) {
            if (partitions[i] != null) {
                // The first presentation of each partition is taken as its lane, the same one
                // compared with the first swimlane above.
                ISwimlanePresentation lane =
                    (ISwimlanePresentation) partitions[i].getPresentations().get(0);
                ModelDocument.prepareForChange(lane);
                lane.resize();
            }
        }
    }
}
