package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateActionStateCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassifierCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateChoiceCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassifierRoleCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateCombinedFragmentCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateComponentInstanceCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateDeepHistoryCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateFinalStateCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateForkCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateInitialStateCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateInstanceCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateJoinCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateMessageCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateModelCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateNodeInstanceCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateNoteCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateObjectFlowStateCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreatePackageCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreatePartitionCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreatePseudoStateCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateShallowHistoryCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateStateCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateStateInvariantCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateStubStateCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateSubsystemCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ActionStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ChoicePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.CombinedFragmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ComponentInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.DeepHistoryPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.FinalStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ForkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPseudoStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.InitialStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JoinPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JunctionPointPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.LabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MergePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.NodeInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.NotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectFlowStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ShallowHistoryPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.SimpleStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.StateInvariantPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.StubStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.SubsystemPresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;

import com.fenralia.judebiz.control.CreateActivityFromTemplateCommand;

import java.awt.event.MouseEvent;
import java.util.Collections;

import unnamed.AppContext;
import unnamed.ErrorHandler;
import unnamed.ModelDocument;
import unnamed.BaseApplication;
import unnamed.BaseCommand;
import unnamed.BoundsUtil;
import unnamed.CommandEvent;
import unnamed.CompoundEdit;
import unnamed.DiagramViewFrame;
import unnamed.MouseEventUtil;

/**
 * The tool of a palette button that adds a node (a class, an actor, a package, a note ...): a
 * click on the canvas runs the button's command with what it adds put at the point clicked. The
 * editor then goes back to the selection mode, unless the palette's lock button holds the tool.
 */
public class CreateNodeMode extends DiagramMode {

    /** The palette's toggle that keeps a tool selected after it is used. */
    private static final String LOCK = "diagramview.modetoolbar.lock";

    /** The size of a new combined fragment's frame. */
    private static final double FRAGMENT_WIDTH = 240.0;

    private static final double FRAGMENT_HEIGHT = 120.0;

    /** The command name of the palette button, such as "CreateEntityClass". */
    private final String commandName;

    /**
     * @param commandName the command name of the palette button, which is the mode's name
     */
    public CreateNodeMode(String commandName) {
        this.commandName = commandName;
    }

    /**
     * Tells whether a command adds a node this tool can put at a point: a classifier, a package
     * (a model or a subsystem too), a note, an instance (an object, a node or component
     * instance), a combined fragment, a state invariant, a state of a statechart or an activity
     * diagram (a state, a stub state, an action, object flow or final state, a pseudo state), a
     * swimlane or a step of an activity template on a flow chart.
     */
    public static boolean canPlace(BaseCommand command) {
        // Order matters in place: its last branch casts to CreateNoteCommand, so every kind added
        // here needs its own branch there first. A command not listed is never run by this tool.
        return command instanceof CreateClassifierCommand || command instanceof CreateNoteCommand
            || command instanceof CreatePackageCommand || isStateCommand(command)
            || command instanceof CreateInstanceCommand
            || command instanceof CreateCombinedFragmentCommand
            || command instanceof CreateStateInvariantCommand
            || command instanceof CreateActivityFromTemplateCommand
            || command instanceof CreatePartitionCommand;
    }

    /*
     * Tells whether a command adds a state vertex to a statechart or an activity diagram.
     */
    private static boolean isStateCommand(BaseCommand command) {
        return command instanceof CreateActionStateCommand
            || command instanceof CreateObjectFlowStateCommand
            || command instanceof CreateFinalStateCommand
            || command instanceof CreatePseudoStateCommand
            || command instanceof CreateStateCommand || command instanceof CreateStubStateCommand;
    }

    /**
     * The left button went down: the node is added where it comes up.
     */
    public void mousePressed(MouseEvent e) {
        // processMousePressed runs for every button; only a left press arms the release.
        processMousePressed(e, false);
        // A press with any other button disarms, so a later left release without a new press does
        // nothing.
        pressed = MouseEventUtil.isLeftButton(e);
    }

    /**
     * The left button came up after a press in this mode: the command runs with the point, in the
     * diagram's coordinates, and the tool is given up unless it is locked.
     */
    public void mouseReleased(MouseEvent e) {
        // A release whose press began in another mode, or came from another button, is ignored.
        if (!pressed || !MouseEventUtil.isLeftButton(e)) {
            return;
        }
        // Disarmed before any return below, so one press never runs two commands.
        pressed = false;
        // A fresh command for each click, so nothing set up for an earlier node carries over.
        BaseCommand command = BaseApplication.getInstance().createCommand(commandName);
        // An unplaceable command leaves the tool selected and the event unconsumed.
        if (!canPlace(command)) {
            return;
        }
        // Converted from canvas pixels, so the node lands under the pointer at any zoom or scroll.
        Pnt2d point = new Pnt2d(converter.toModelX(e.getX()), converter.toModelY(e.getY()));
        // Only sets the command up; nothing changes in the model until the command is fired.
        place(command, point);
        // a simple state put in becomes a composite state in the same step of undo
        CompoundEdit compound = new CompoundEdit();
        // The compound spans both the command and holdPackage, so one undo removes the node and
        // the growth of the boxes around it.
        compound.begin();
        fireCommand(new CommandEvent(e.getSource(), e.getID(), commandName, command,
                e.getModifiers()));
        // The presentation is read after the command ran, when it has been added to the diagram.
        if (command instanceof CreatePackageCommand) {
            holdPackage(((CreatePackageCommand) command).packagePresentation);
        }
        compound.end();
        // The lock toggle keeps the tool for placing several nodes in a row.
        if (!((DiagramViewFrame) diagramView.getFrame()).isModeSelected(LOCK)) {
            AppContext.modeManager.setMode(ModeManager.DEFAULT_MODE);
        }
        // Consumed only when a command was run.
        e.consume();
    }

    /*
     * A package (a model, a subsystem) put in a package box: the box, and each box holding it,
     * grows to hold it, in the same step of undo, as a package box grows to hold a class put in
     * it.
     */
    private void holdPackage(IPackagePresentation added) {
        // A package on the bare diagram has no box to grow. One not shown on a diagram is left as
        // it is.
        if (added.getDiagram() == null || !(added.getContainer() instanceof ILabelPresentation)) {
            return;
        }
        // Uses the current project's document, so a project must be open.
        ModelDocument doc = AppContext.projectManager.getProject().doc;
        try {
            // All resizes share one transaction.
            doc.beginTransaction();
            // Walks outward from the innermost box, so each outer box is resized after the box
            // inside it has grown. The walk stops at the first container that is not a labelled
            // box.
            for (IRectPresentation box = added.getContainer(); box instanceof ILabelPresentation;
                    box = box.getContainer()) {
                ModelDocument.prepareForChange(box);
                ((ILabelPresentation) box).resize();
            }
            doc.endTransaction();
        } catch (BadTransactionException ex) {
            // The failure is only logged, and the transaction is aborted. The package stays added
            // even when its boxes were not grown.
            ErrorHandler.logException(ex);
            doc.abortTransaction();
        }
    }

    /*
     * Sets the command up to add its node at the point of the editor's diagram: a classifier
     * command makes its presentation there, a template step is put there, a package, note or
     * instance command is given a package, note or instance box placed there, a state invariant
     * command its box there and the lifeline clicked, a swimlane command the point. A classifier
     * or an instance is put in the container a drop at the point puts it in, a package in the
     * package there.
     */
    private void place(BaseCommand command, Pnt2d point) {
        // Looked up once for the point with nothing excluded. It may be null on the bare diagram.
        // Classifiers, packages and instances use it.
        IRectPresentation container = BoundsUtil.findParentPresentation(diagramView.getDiagram(),
                Collections.EMPTY_LIST, point);
        if (command instanceof CreateClassifierCommand) {
            CreateClassifierCommand classifier = (CreateClassifierCommand) command;
            classifier.setDiagram(diagramView.getDiagram());
            classifier.setLocation(point);
            // Checked inside the classifier branch: a role is a classifier command, but it gets
            // its own presentation and no container.
            if (command instanceof CreateClassifierRoleCommand) {
                classifier.setPresentation(createRolePresentation(point));
            } else {
                // A null container puts the classifier on the diagram itself.
                classifier.setRectPresentation(container);
            }
        } else if (command instanceof CreateCombinedFragmentCommand) {
            CombinedFragmentPresentation frame = new CombinedFragmentPresentation();
            frame.setLocation(point);
            // A fixed 240 by 120 frame whatever the zoom, because the size is in diagram units.
            frame.setSize(FRAGMENT_WIDTH, FRAGMENT_HEIGHT);
            ((CreateCombinedFragmentCommand) command).setPresentation(frame);
            ((CreateCombinedFragmentCommand) command).setDiagram(diagramView.getDiagram());
        } else if (command instanceof CreateStateInvariantCommand) {
            StateInvariantPresentation box = new StateInvariantPresentation();
            box.setLocation(point);
            CreateStateInvariantCommand create = (CreateStateInvariantCommand) command;
            create.setPresentation(box);
            // The lifeline is found with the same lookup the message tool uses for a message's end
            // at the point.
            create.setLifeline(CreateMessageCommand.getClassifierRole(
                PresentationFinder.findMessageEnd(diagramView.getDiagram(), point)));
            create.setDiagram(diagramView.getDiagram());
        } else if (command instanceof CreatePackageCommand) {
            IPackagePresentation presentation = createPackagePresentation(command);
            presentation.setLocation(point);
            CreatePackageCommand create = (CreatePackageCommand) command;
            create.setPackagePresentation(presentation);
            create.setDiagram(diagramView.getDiagram());
            // Only a package box can hold a package. Any other container gives null, which puts
            // the package on the diagram.
            create.setRectPresentation(
                container instanceof IPackagePresentation ? container : null);
        } else if (isStateCommand(command)) {
            placeState(command, point);
        } else if (command instanceof CreatePartitionCommand) {
            ((CreatePartitionCommand) command).setDiagram(diagramView.getDiagram());
            ((CreatePartitionCommand) command).setLocation(point);
        } else if (command instanceof CreateInstanceCommand) {
            // Node and component instances are tested first; any other instance command gets an
            // object box.
            LabelPresentation box = command instanceof CreateNodeInstanceCommand
                ? new NodeInstancePresentation()
                : command instanceof CreateComponentInstanceCommand
                ? new ComponentInstancePresentation() : new ObjectClassPresentation();
            box.setLocation(point);
            ((CreateInstanceCommand) command).setPresentation(box);
            ((CreateInstanceCommand) command).setDiagram(diagramView.getDiagram());
            ((CreateInstanceCommand) command).setContainer(container);
        } else if (command instanceof CreateActivityFromTemplateCommand) {
            ((CreateActivityFromTemplateCommand) command).setLocation(point);
        } else {
            // Reached only by note commands, given canPlace. A kind added there without a branch
            // above fails the cast below.
            NotePresentation note = new NotePresentation();
            note.setLocation(point);
            note.setWidth(note.getDefaultWidth());
            note.setHeight(note.getDefaultWidth());
            CreateNoteCommand create = (CreateNoteCommand) command;
            create.setNotePresentation(note);
            create.setDiagram(diagramView.getDiagram());
        }
    }

    /*
     * Sets a state command up to add its state vertex at the point of the editor's diagram, with
     * a new presentation of the vertex's kind there.
     */
    private void placeState(BaseCommand command, Pnt2d point) {
        if (command instanceof CreateActionStateCommand) {
            ActionStatePresentation presentation = new ActionStatePresentation();
            presentation.setLocation(point);
            CreateActionStateCommand create = (CreateActionStateCommand) command;
            create.setActionStatePresentation(presentation);
            create.setDiagram(diagramView.getDiagram());
        } else if (command instanceof CreateObjectFlowStateCommand) {
            ObjectFlowStatePresentation presentation = new ObjectFlowStatePresentation();
            presentation.setLocation(point);
            CreateObjectFlowStateCommand create = (CreateObjectFlowStateCommand) command;
            create.setObjectFlowStatePresentation(presentation);
            create.setDiagram(diagramView.getDiagram());
        } else if (command instanceof CreateStateCommand) {
            SimpleStatePresentation presentation = new SimpleStatePresentation();
            presentation.setLocation(point);
            ((CreateStateCommand) command).setStatePresentation(presentation);
            ((CreateStateCommand) command).setDiagram(diagramView.getDiagram());
        } else if (command instanceof CreateStubStateCommand) {
            StubStatePresentation presentation = new StubStatePresentation();
            presentation.setLocation(point);
            ((CreateStubStateCommand) command).setStubStatePresentation(presentation);
            ((CreateStubStateCommand) command).setDiagram(diagramView.getDiagram());
        } else if (command instanceof CreateFinalStateCommand) {
            FinalStatePresentation presentation = new FinalStatePresentation();
            presentation.setLocation(point);
            CreateFinalStateCommand create = (CreateFinalStateCommand) command;
            create.setFinalStatePresentation(presentation);
            create.setDiagram(diagramView.getDiagram());
        } else {
            // The fallback for every other state command. The cast holds because isStateCommand
            // lists no other kind.
            IPseudoStatePresentation presentation = createPseudoStatePresentation(command);
            presentation.setLocation(point);
            CreatePseudoStateCommand create = (CreatePseudoStateCommand) command;
            create.setPseudoStatePresentation(presentation);
            create.setDiagram(diagramView.getDiagram());
        }
    }

    /*
     * The presentation of the pseudo state a command adds: a fork, a join, an initial state, a
     * choice (the decision of an activity diagram), a shallow or a deep history, or the merge of
     * an activity diagram, which is a junction on a statechart.
     */
    private IPseudoStatePresentation createPseudoStatePresentation(BaseCommand command) {
        if (command instanceof CreateForkCommand) {
            return new ForkPresentation();
        } else if (command instanceof CreateJoinCommand) {
            return new JoinPresentation();
        } else if (command instanceof CreateInitialStateCommand) {
            return new InitialStatePresentation();
        } else if (command instanceof CreateChoiceCommand) {
            return new ChoicePresentation();
        } else if (command instanceof CreateShallowHistoryCommand) {
            return new ShallowHistoryPresentation();
        } else if (command instanceof CreateDeepHistoryCommand) {
            return new DeepHistoryPresentation();
        }
        // Any pseudo state command not matched above gets this shape: a merge on an activity
        // diagram, a junction anywhere else.
        return diagramView.getDiagram() instanceof UActivityDiagram ? new MergePresentation()
            : new JunctionPointPresentation();
    }

    /*
     * The presentation of a classifier role: a lifeline on a sequence diagram, an object box on
     * a collaboration diagram.
     */
    private IObjectPresentation createRolePresentation(Pnt2d point) {
        // Every diagram that is not a sequence diagram gets an object box.
        IObjectPresentation role = diagramView.getDiagram() instanceof USequenceDiagram
            ? new ClassifierRolePresentation() : new ObjectPresentation();
        role.setLocation(point);
        return role;
    }

    /*
     * The presentation of the package a package command adds: a model, a subsystem (its details
     * shown as the settings say, 200 wide and 120 high below its head) or a plain package.
     */
    private static IPackagePresentation createPackagePresentation(BaseCommand command) {
        if (command instanceof CreateModelCommand) {
            return new ModelPresentation();
        } else if (command instanceof CreateSubsystemCommand) {
            SubsystemPresentation subsystem = new SubsystemPresentation();
            // Whether a new subsystem shows its details follows the settings, with their default
            // when unset.
            subsystem.setDetailVisibility(AppContext.properties
                .getBooleanWithDefault("uml.subsystem.detail_visibility"));
            // The 120 is added below the head, so a head 20 high gives a subsystem 200 by 140.
            subsystem.setSize(200.0, subsystem.getHeadNameBlockHeight() + 120.0);
            return subsystem;
        }
        return new PackagePresentation();
    }
}
