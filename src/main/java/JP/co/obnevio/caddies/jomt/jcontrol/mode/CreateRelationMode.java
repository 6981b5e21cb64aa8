package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateAssociationClassCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateAssociationCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateDependencyCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateExtendCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateGeneralizationCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateIncludeCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateLinkCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateMMLinkCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateNoteAnchorCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateRelationCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateTransitionCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateUsageCommand;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationClassAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationPathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.DependencyPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ExtendPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.GeneralizationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IGeneralizationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IncludePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MMLinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.NoteAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectLinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.TransitionPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.UsagePresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateAssociationRoleCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateMessageCLCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateMessageCommand;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MessageCLPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MessagePresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.awt.event.MouseEvent;
import java.util.List;

import unnamed.AppContext;
import unnamed.BaseApplication;
import unnamed.BaseCommand;
import unnamed.ClassifierFactory;
import unnamed.CommandEvent;
import unnamed.DiagramViewFrame;
import unnamed.ErrorHandler;
import unnamed.MouseEventUtil;
import unnamed.SeparatorLine;

/**
 * The tool of a palette button that draws a relation (an association, a generalization, a note
 * anchor ...): the left button is pressed on the box the relation starts at, dragged, with a
 * line following the pointer, and released on the box it ends at. The button's command then runs
 * with the two boxes and a new line; its own rules refuse a relation UML does not allow, with the
 * program's message. A generalization is drawn from the child to the parent. The editor then
 * goes back to the selection mode, unless the palette's lock button holds the tool.
 */
public class CreateRelationMode extends DiagramMode {

    /** The palette's toggle that keeps a tool selected after it is used. */
    private static final String LOCK = "diagramview.modetoolbar.lock";

    /** How far above the middle of its line an association class's box is put. */
    private static final double CLASS_BOX_OFFSET = 80.0;

    /** The command name of the palette button, such as "CreateAssociation". */
    private final String commandName;

    /** The box (or lifeline) the relation starts at, while the button is down; null when none. */
    private IUPresentation source;

    /** Where the button went down, in the diagram's coordinates. */
    private Pnt2d start;

    /** The line from the start to the pointer shown while dragging. */
    private final SeparatorLine preview = new SeparatorLine();

    /**
     * @param commandName the command name of the palette button, which is the mode's name
     */
    public CreateRelationMode(String commandName) {
        this.commandName = commandName;
    }

    /**
     * Tells whether a command draws a relation this tool can give its line: an association, an
     * association class, a generalization, a dependency, a usage, a note anchor, an include, an
     * extend, a link, an association role, a message, a transition or a link between two topics
     * of a mind map.
     */
    public static boolean canDraw(BaseCommand command) {
        return command instanceof CreateAssociationCommand
                || command instanceof CreateAssociationClassCommand
                || command instanceof CreateNoteAnchorCommand
                || command instanceof CreateGeneralizationCommand
                || command instanceof CreateDependencyCommand
                || command instanceof CreateIncludeCommand || command instanceof CreateExtendCommand
                || command instanceof CreateLinkCommand
                || command instanceof CreateAssociationRoleCommand
                || command instanceof CreateMessageCommand || command instanceof CreateMessageCLCommand
                || command instanceof CreateTransitionCommand
                || command instanceof CreateMMLinkCommand;
    }

    /**
     * The left button went down: the box under the pointer is where the relation starts.
     */
    public void mousePressed(MouseEvent e) {
        // Other buttons leave the tool's state as it was: no start, no source, no pressed flag.
        if (!MouseEventUtil.isLeftButton(e)) {
            return;
        }
        processMousePressed(e, false);
        start = toModel(e);
        // A message starts at the lifeline or activation under the point. Other relations start at
        // the topmost box among the figures there.
        source = isMessageTool() ? PresentationFinder.findMessageEnd(diagramView.getDiagram(), start)
                : PresentationFinder.findTopBox(findFiguresAt(e, 0, false));
        // A press on an empty spot leaves the tool disarmed: a drag draws nothing, and the release
        // only ends the tool.
        pressed = source != null;
        dragged = false;
    }

    /**
     * The pointer moved with the button down: the line from the start follows it.
     */
    public void mouseDragged(MouseEvent e) {
        if (!pressed) {
            return;
        }
        dragged = true;
        // A message's line starts where the button went down. Any other line starts at the centre
        // of its source box. The cast holds because that source came from findTopBox.
        Pnt2d from = isMessageTool() ? start
                : new Pnt2d(((IRectPresentation) source).getCenterX(),
                        ((IRectPresentation) source).getCenterY());
        preview.setPoints(new Pnt2d[] {from, toModel(e)});
        // The preview lives in the figure layer until the release clears it.
        figures.addContent(preview);
        canvas.repaint();
    }

    /**
     * The left button came up: on a box, the relation is drawn from the start to it. Drawn or
     * not, the tool is given up unless it is locked.
     */
    public void mouseReleased(MouseEvent e) {
        if (!MouseEventUtil.isLeftButton(e)) {
            return;
        }
        // A release without a press on a box still gives the tool up unless it is locked.
        if (!pressed) {
            endUse();
            return;
        }
        pressed = false;
        // The preview goes before any check, so it never stays after a refused relation.
        figures.clearContents();
        BaseCommand command = BaseApplication.getInstance().createCommand(commandName);
        // Messages skip canDraw and setUp; their command's own rules decide, and the target may be
        // nothing.
        if (command instanceof CreateMessageCommand) {
            setUpMessage((CreateMessageCommand) command, toModel(e));
        } else {
            List parts = findFiguresAt(e, 0, false);
            IRectPresentation target = PresentationFinder.findTopBox(parts);
            IUPresentation line = selectPresentation(parts);
            // With no box under the pointer, a generalization may be dropped on an existing
            // generalization line.
            if (target == null && command instanceof CreateGeneralizationCommand
                    && line instanceof IGeneralizationPresentation) {
                // Released on a generalization: the new one shares its line to the superclass.
                ((CreateGeneralizationCommand) command).setSiblingPresentation(
                    (IGeneralizationPresentation) line);
                // The new generalization ends at that line's superclass box.
                target = (IRectPresentation) ((IGeneralizationPresentation) line)
                    .getSuperPresentation();
            }
            // The cast of source holds here, because a non-message source always came from
            // findTopBox.
            if (target == null || !canDraw(command)
                    || !setUp(command, (IRectPresentation) source, target)) {
                endUse();
                return;
            }
        }
        // Reached only when the relation was set up; refused relations end the tool without
        // consuming the event.
        fireCommand(new CommandEvent(e.getSource(), e.getID(), commandName, command,
                e.getModifiers()));
        endUse();
        e.consume();
    }

    /*
     * The tool was used: the editor goes back to the selection tool, unless the palette's lock
     * button holds this one.
     */
    private void endUse() {
        if (!((DiagramViewFrame) diagramView.getFrame()).isModeSelected(LOCK)) {
            AppContext.modeManager.setMode(ModeManager.DEFAULT_MODE);
        }
    }

    /*
     * Gives the command the two boxes, the diagram and the new presentations of the relation, as
     * each kind of command takes them. False, and the command is not run, when the boxes can't be
     * its ends at all: an association joins two classifiers, a generalization two labelled boxes,
     * a dependency or a usage two classifiers, packages or instances (drawn from the client to the
     * supplier), a note anchor a note to something else, a link two instances, a transition two
     * state vertices, a mind map's link two topics (the command refuses a link of a topic to
     * itself with the program's message). An include or an extend between other boxes than two use
     * cases is refused with the program's message.
     */
    private boolean setUp(BaseCommand command, IRectPresentation from, IRectPresentation to) {
        // These kinds check their own ends and take a line of their own kind, so they share one
        // path.
        if (command instanceof CreateIncludeCommand || command instanceof CreateExtendCommand
                || command instanceof CreateLinkCommand
                || command instanceof CreateTransitionCommand
                || command instanceof CreateMMLinkCommand) {
            return setUpTypedRelation(command, from, to);
        }
        // A generalization is drawn from the child, so from is the sub box and to the super box.
        if (command instanceof CreateGeneralizationCommand) {
            if (!(from instanceof ILabelPresentation) || !(to instanceof ILabelPresentation)) {
                return false;
            }
            CreateGeneralizationCommand generalization = (CreateGeneralizationCommand) command;
            generalization.setGeneralizationPresentation(new GeneralizationPresentation());
            generalization.setSubPresentation((ILabelPresentation) from);
            generalization.setSuperPresentation((ILabelPresentation) to);
            generalization.setDiagram(diagramView.getDiagram());
            return true;
        }
        if (command instanceof CreateDependencyCommand) {
            // Drawn from the client, the line of a dependency starts at the supplier.
            return setUpTypedRelation(command, to, from);
        }
        // Handled before the classifier test below, which would otherwise apply to it.
        if (command instanceof CreateMessageCLCommand) {
            return setUpMessageCL((CreateMessageCLCommand) command, from, to);
        }
        // Left here are associations, association classes, association roles and note anchors. All
        // but the note anchor need a classifier at both ends.
        if (!(command instanceof CreateNoteAnchorCommand)
                && !(from.getModel() instanceof UClassifier
                        && to.getModel() instanceof UClassifier)) {
            return false;
        }
        CreateRelationCommand relation = (CreateRelationCommand) command;
        relation.setSourcePresentation(from);
        relation.setTargetPresentation(to);
        relation.setDiagram(diagramView.getDiagram());
        if (command instanceof CreateAssociationClassCommand) {
            CreateAssociationClassCommand associationClass =
                    (CreateAssociationClassCommand) command;
            AssociationClassPresentation box = new AssociationClassPresentation();
            ClassifierFactory.applyDefaults(box);
            // The midpoint of the two centres, raised by 80: centres at (100, 200) and (300, 400)
            // put the box at (200, 220).
            box.setLocation(new Pnt2d((from.getCenterX() + to.getCenterX()) / 2,
                    (from.getCenterY() + to.getCenterY()) / 2 - CLASS_BOX_OFFSET));
            associationClass.setAssociationClassPresentation(box);
            associationClass.setPathPresentation(new AssociationPathPresentation());
            associationClass.setAnchorPresentation(new AssociationClassAnchorPresentation());
        } else if (command instanceof CreateNoteAnchorCommand) {
            // Exactly one end must be a note: note to note, or neither a note, is refused.
            if ((from instanceof INotePresentation) == (to instanceof INotePresentation)) {
                return false;
            }
            relation.setAssociationPresentation(new NoteAnchorPresentation());
        } else {
            // Only an association role gets its own line; every other command here gets a plain
            // association's.
            relation.setAssociationPresentation(command instanceof CreateAssociationRoleCommand
                    ? new AssociationRolePresentation() : new AssociationPresentation());
            if (command instanceof CreateAssociationCommand) {
                // Both ends start unspecified, as an association class's do.
                ((CreateAssociationCommand) command).setFirstNavigableType("unspecified navigable");
                ((CreateAssociationCommand) command)
                        .setSecondNavigableType("unspecified navigable");
            }
        }
        return true;
    }

    /*
     * Sets up an include or an extend between two use cases, a link between two instances or two
     * topics of a mind map, a transition between two state vertices or a dependency or a usage
     * (from its supplier to its client) between two classifiers, packages or instances, with a new
     * line of its kind. An include or an extend whose ends are not both use cases gives the
     * program's message, and nothing is drawn.
     */
    private boolean setUpTypedRelation(BaseCommand command, IRectPresentation from,
            IRectPresentation to) {
        // Every kind routed here is a relation command, so the cast holds.
        CreateRelationCommand relation = (CreateRelationCommand) command;
        if (command instanceof CreateTransitionCommand) {
            if (!(from.getModel() instanceof UStateVertex
                    && to.getModel() instanceof UStateVertex)) {
                return false;
            }
            relation.setAssociationPresentation(new TransitionPresentation());
        } else if (command instanceof CreateLinkCommand) {
            if (!(from.getModel() instanceof UInstance && to.getModel() instanceof UInstance)) {
                return false;
            }
            relation.setAssociationPresentation(new ObjectLinkPresentation());
        } else if (command instanceof CreateMMLinkCommand) {
            if (!(from instanceof IMMTopicPresentation && to instanceof IMMTopicPresentation)) {
                return false;
            }
            relation.setAssociationPresentation(new MMLinkPresentation());
        } else if (command instanceof CreateDependencyCommand) {
            // Usage is a kind of dependency here, so both share the end rules and differ only in
            // their line.
            if (!isDependencyEnd(from) || !isDependencyEnd(to)) {
                return false;
            }
            relation.setAssociationPresentation(command instanceof CreateUsageCommand
                    ? new UsagePresentation() : new DependencyPresentation());
        } else if (!(from.getModel() instanceof UUseCase && to.getModel() instanceof UUseCase)) {
            // Among the refusals in this method, only this one tells the user why; the others fail
            // silently.
            ErrorHandler.showMessage("uml", command instanceof CreateIncludeCommand
                    ? "invalid_include.message" : "invalid_extend.message");
            return false;
        } else {
            relation.setAssociationPresentation(command instanceof CreateIncludeCommand
                    ? new IncludePresentation() : new ExtendPresentation());
        }
        // from and to arrive already swapped for a dependency, so its source is the supplier.
        relation.setSourcePresentation(from);
        relation.setTargetPresentation(to);
        relation.setDiagram(diagramView.getDiagram());
        return true;
    }

    /*
     * Whether a box can be an end of a dependency: a classifier, a package or an instance (the
     * node instances, component instances and objects of the component and deployment palettes).
     */
    private static boolean isDependencyEnd(IRectPresentation box) {
        // UNamespace takes in classifiers as well as packages.
        return box.getModel() instanceof UNamespace || box.getModel() instanceof UInstance;
    }

    /*
     * Whether the tool draws a message of a sequence diagram, from where the button went down
     * (a lifeline or an activation) to where it came up (one, or nothing for a lost message).
     */
    private boolean isMessageTool() {
        // A new command is made on each call just to test its kind, and this runs on the press and
        // on every drag.
        return BaseApplication.getInstance().createCommand(commandName)
                instanceof CreateMessageCommand;
    }

    /*
     * Gives a message command its new line, its ends and the two points; the command's own
     * rules (no message below a lifeline's end ...) refuse what may not be drawn.
     */
    private void setUpMessage(CreateMessageCommand message, Pnt2d end) {
        message.setMessagePresentation(new MessagePresentation());
        // The source was found at the press, so the message starts where the button went down.
        message.setSourcePresentation(source);
        message.setTargetPresentation(
                PresentationFinder.findMessageEnd(diagramView.getDiagram(), end));
        message.setDiagram(diagramView.getDiagram());
        // The start point is added before the end point; the order gives the message's direction.
        message.addPoint(start);
        message.addPoint(end);
    }

    /*
     * A message of a collaboration diagram is drawn from its sender to its receiver, along the
     * link that joins them; false when no link does.
     */
    private boolean setUpMessageCL(CreateMessageCLCommand message, IRectPresentation from,
            IRectPresentation to) {
        // With no link joining the two boxes nothing is drawn, and no message is shown.
        ILinkPresentation link = PresentationFinder.findLink(diagramView.getDiagram(), from, to);
        if (link == null) {
            return false;
        }
        message.setMessagePresentation(new MessageCLPresentation());
        message.setLinkPresentation(link);
        // True when the message runs the way the link was drawn, false when it runs against it.
        message.setDirection(link.getSourcePresentation() == from);
        message.setDiagram(diagramView.getDiagram());
        return true;
    }

    /*
     * The point of the event in the diagram's coordinates.
     */
    private Pnt2d toModel(MouseEvent e) {
        return new Pnt2d(converter.toModelX(e.getX()), converter.toModelY(e.getY()));
    }
}
