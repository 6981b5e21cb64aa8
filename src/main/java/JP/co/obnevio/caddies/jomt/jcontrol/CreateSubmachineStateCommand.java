/*
 * Creates a submachine state in a statechart diagram that is not an activity diagram, pointing at
 * the state machine of the statechart diagram given as namespace. canCreate checks the diagram
 * kind and refuses when the diagram being edited is among the targets. getTargetElement builds the
 * state under container, which falls back to the top state of the diagram's state machine, and
 * names it from a project counter. createPresentation then makes its presentation one depth below
 * the diagram's minimum, and advanceLocation places it through the parent before resizing the
 * enclosing state. container is public and kept between calls, so a caller may set it beforehand
 * to nest the state.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStateVertexPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubmachineStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jmodel.SubmachineStatePresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleSubmachineState;

import java.util.Collection;

import unnamed.ResourceManager;
import unnamed.ErrorHandler;
import unnamed.ModelDocument;
import unnamed.DepthCalculator;
import unnamed.AppContext;

/**
 * サブマシンステート図作成コマンド
 *
 */
public class CreateSubmachineStateCommand extends CreateModelPresentationCommand {

    /**
     * コンテナ
     */
    public UCompositeState container = null;

    /**
     * 作成可能
     * @return boolean
     */
    @Override
    public boolean canCreate() {

        // Activity diagrams are left to CreateSubactivityStateCommand, which overrides this test
        // with the reverse rule.
        if (diagram instanceof UStateChartDiagram
                && !(diagram instanceof UActivityDiagram)) {
            for (UModelElement item : (Collection<UModelElement>) this.targets) {
                // Choosing the diagram being edited as target is refused with a message.
                if (item == this.diagram) {
                    ErrorHandler.showMessage(
                            "uml", "submachinestate_forbid_to_self.message");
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
        // Null is returned for activity diagrams and non-statechart namespaces, matching the rule
        // in canCreate.
        if (!(namespace instanceof UStateChartDiagram)
                || namespace instanceof UActivityDiagram) {
            return null;
        }
        // Filled once with the top state; a value already set, by a caller or an earlier call, is
        // kept.
        if (container == null) {
            container = ((UStateChartDiagram) diagram).getStateMachine()
                    .getTop();
        }
        Project project = AppContext.projectManager.getProject();
        ModelDocument doc = project.doc;
        SimpleSubmachineState uml = new SimpleSubmachineState(doc);
        UStateChartDiagram subdiagram = (UStateChartDiagram) namespace;
        USubmachineState state = uml.createSubmachineState(container,
                subdiagram.getStateMachine());
        // This counter is separate from the subactivity counter; post-increment leaves it one
        // higher after each state.
        uml.setName(ResourceManager.getInstance()
                .getString("uml.submachine_state.label")
                + (project.submachineStateNum++));
        state.ensureWellFormed();
        return state;
    }

    /**
     * @param dgm UDiagram
     * @param elem UModelElement
     * @return IJomtPresentation
     */
    @Override
    public IJomtPresentation createPresentation(UDiagram dgm,
            UModelElement elem) {
        IJomtPresentation present = null;
        if (elem instanceof USubmachineState) {
            present = this.newSubmachineStatePresentation();

        }
        if (present == null)
            return null;
        // Same depth rule as for subactivity states: one below the smallest depth in the diagram.
        int maxGap = DepthCalculator.minDepth(dgm);
        present.setDepth(maxGap - 1);
        return present;
    }

    /**
     * Puts the submachine state at the drop point; the state it is put in grows around it.
     */
    @Override
    public void advanceLocation(IJomtPresentation presentation) {
        // The parent places the presentation first, so the resize of the enclosing state sees the
        // final position.
        super.advanceLocation(presentation);
        ((IStateVertexPresentation) presentation).resizeContainer();
    }

    /**
     * サブマシンステートプレゼンテーションの作成
     * @return ISubmachineStatePresentation
     */
    private ISubmachineStatePresentation newSubmachineStatePresentation() {
        return new SubmachineStatePresentation();
    }

}
