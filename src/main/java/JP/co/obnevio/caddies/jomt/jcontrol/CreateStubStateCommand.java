package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.PresentationFinder;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStubStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubmachineStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStubState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleStateChartDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleStubState;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import unnamed.AppContext;
import unnamed.BaseCommand;
import unnamed.ClassifierFactory;
import unnamed.ErrorHandler;
import unnamed.ModelDocument;
import unnamed.ResourceManager;

/**
 * The statechart palette's Stub State: adds a stub state, named "Stub State" and a number free
 * in the state machine, to the submachine state its presentation is put on, drawn over it. Put
 * anywhere else, it adds nothing.
 */
public class CreateStubStateCommand extends BaseCommand {

    /** The presentation of the new stub state, placed where it goes. */
    private IStubStatePresentation stubStatePresentation;

    /** How far inside the edges of its submachine state a stub state is kept. */
    private static final double INSET = 10.0;

    /** The statechart the stub state is added to. */
    private UDiagram diagram;

    /**
     * @param stubStatePresentation the presentation of the new stub state
     */
    public void setStubStatePresentation(IStubStatePresentation stubStatePresentation) {
        this.stubStatePresentation = stubStatePresentation;
    }

    /**
     * @param diagram the statechart
     */
    public void setDiagram(UDiagram diagram) {
        this.diagram = diagram;
    }

    /**
     * Adds the stub state in one transaction.
     */
    public void execute() {
        Project project = AppContext.projectManager.getProject();
        // Without a presentation, a project or a diagram, nothing is added.
        if (stubStatePresentation == null || project == null || diagram == null) {
            return;
        }
        // The point is final because the anonymous BoxTest below reads it.
        final Pnt2d at = stubStatePresentation.getLocation();
        // Only a submachine state box containing the point is accepted, so the cast cannot fail. A
        // drop on any other box or on empty space returns before the transaction begins.
        ISubmachineStatePresentation submachine = (ISubmachineStatePresentation) PresentationFinder
                .findTopBoxAt(diagram, new PresentationFinder.BoxTest() {
                    public boolean accepts(IJomtPresentation box) {
                        return box instanceof ISubmachineStatePresentation
                                && box.getBoundsRect().contains(at.x, at.y);
                    }
                });
        if (submachine == null) {
            return;
        }
        ModelDocument doc = project.doc;
        try {
            doc.beginTransaction();
            // The name is made free in the diagram's state machine, not just inside the submachine
            // state.
            UStubState stub = new SimpleStubState(doc).createStubState(
                    (USubmachineState) submachine.getModel(),
                    ClassifierFactory.freeName(((UStateChartDiagram) diagram).getStateMachine(),
                            ResourceManager.getInstance().getString("uml.stub_state.label")));
            doc.register(stubStatePresentation);
            new SimpleStateChartDiagram(doc, diagram).addPresentation(stubStatePresentation,
                    stub);
            // The depth is set one below the submachine state's box, so the stub state is drawn
            // over it.
            stubStatePresentation.setDepth(submachine.getDepth() - 1);
            // This runs inside the transaction, so an abort also undoes the move and the resize.
            keepInside(submachine);
            doc.endTransaction();
            AppContext.viewManager.refresh(false);
        } catch (BadTransactionException e) {
            ErrorHandler.logException(e);
            doc.abortTransaction();
        } catch (IllegalModelTypeException e) {
            ErrorHandler.logException(e);
            doc.abortTransaction();
        }
    }

    /*
     * Moves the stub state where it was put into the box of the submachine state, as far as
     * it goes, and grows the box to hold it.
     */
    private void keepInside(ISubmachineStatePresentation submachine) {
        Pnt2d at = stubStatePresentation.getLocation();
        // The x value is clamped to [left + INSET, right - INSET - width]. With a box at 100 and
        // width 200 and a stub width of 20, the range is 110..280: a drop at 300 goes to 280, at
        // 50 to 110. If the box is too narrow, max wins and the stub sits at left + INSET.
        double x = Math.max(submachine.getLocation().x + INSET, Math.min(at.x,
                submachine.getLocation().x + submachine.getWidth() - INSET
                - stubStatePresentation.getWidth()));
        // y is clamped the same way between the top and bottom edges, using the heights.
        double y = Math.max(submachine.getLocation().y + INSET, Math.min(at.y,
                submachine.getLocation().y + submachine.getHeight() - INSET
                - stubStatePresentation.getHeight()));
        stubStatePresentation.setLocation(new Pnt2d(x, y));
        // The box is prepared before it changes, so its resize belongs to the open transaction.
        ModelDocument.prepareForChange(submachine);
        submachine.resize();
    }
}
