package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassifierCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateNoteCommand;
import JP.co.obnevio.caddies.jomt.jmodel.NotePresentation;

import java.awt.event.MouseEvent;

import unnamed.AppContext;
import unnamed.BaseApplication;
import unnamed.BaseCommand;
import unnamed.CommandEvent;
import unnamed.DiagramViewFrame;
import unnamed.MouseEventUtil;

/**
 * The tool of a palette button that adds a node (a class, an actor, a note ...): a click on the
 * canvas runs the button's command with what it adds put at the point clicked. The editor then
 * goes back to the selection mode, unless the palette's lock button holds the tool.
 */
public class CreateNodeMode extends DiagramMode {

    /** The palette's toggle that keeps a tool selected after it is used. */
    private static final String LOCK = "diagramview.modetoolbar.lock";

    /** The command name of the palette button, such as "CreateEntityClass". */
    private final String commandName;

    /**
     * @param commandName the command name of the palette button, which is the mode's name
     */
    public CreateNodeMode(String commandName) {
        this.commandName = commandName;
    }

    /**
     * Tells whether a command adds a node this tool can put at a point: a classifier or a note.
     */
    public static boolean canPlace(BaseCommand command) {
        return command instanceof CreateClassifierCommand || command instanceof CreateNoteCommand;
    }

    /**
     * The left button went down: the node is added where it comes up.
     */
    public void mousePressed(MouseEvent e) {
        processMousePressed(e, false);
        pressed = MouseEventUtil.isLeftButton(e);
    }

    /**
     * The left button came up after a press in this mode: the command runs with the point, in the
     * diagram's coordinates, and the tool is given up unless it is locked.
     */
    public void mouseReleased(MouseEvent e) {
        if (!pressed || !MouseEventUtil.isLeftButton(e)) {
            return;
        }
        pressed = false;
        BaseCommand command = BaseApplication.getInstance().createCommand(commandName);
        if (!canPlace(command)) {
            return;
        }
        Pnt2d point = new Pnt2d(converter.toModelX(e.getX()), converter.toModelY(e.getY()));
        place(command, point);
        fireCommand(new CommandEvent(e.getSource(), e.getID(), commandName, command,
                e.getModifiers()));
        if (!((DiagramViewFrame) diagramView.getFrame()).isModeSelected(LOCK)) {
            AppContext.modeManager.setMode(ModeManager.DEFAULT_MODE);
        }
        e.consume();
    }

    /*
     * Sets the command up to add its node at the point of the editor's diagram: a classifier
     * command makes its presentation there, a note command is given a note placed there.
     */
    private void place(BaseCommand command, Pnt2d point) {
        if (command instanceof CreateClassifierCommand) {
            CreateClassifierCommand classifier = (CreateClassifierCommand) command;
            classifier.setDiagram(diagramView.getDiagram());
            classifier.setLocation(point);
        } else {
            NotePresentation note = new NotePresentation();
            note.setLocation(point);
            CreateNoteCommand create = (CreateNoteCommand) command;
            create.setNotePresentation(note);
            create.setDiagram(diagramView.getDiagram());
        }
    }
}
