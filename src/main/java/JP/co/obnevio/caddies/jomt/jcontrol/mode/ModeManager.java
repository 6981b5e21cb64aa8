package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import unnamed.AppContext;
import unnamed.BaseApplication;
import unnamed.BaseCommand;
import unnamed.CommandEvent;
import unnamed.DiagramView;
import unnamed.DiagramView2;

/**
 * Sets the tool of the current diagram editor: the mode that says what the left button does on
 * the editor's canvas. Each button of an editor's mode tool bar (the palette) stands for a tool,
 * its action command being the tool's name: "DefaultSelectionMode" selects and moves figures,
 * the name of a command that adds a node places that node where the canvas is clicked, and the
 * name of a command that draws a relation draws it from the figure pressed to the figure
 * released on. The palette's buttons show the tool set.
 * <p>
 * It is the action listener of the palette's buttons; a palette button whose command is no tool
 * still runs its command at once.
 */
public class ModeManager implements ActionListener {

    /** The name of the selection tool, the tool every editor starts with. */
    public static final String DEFAULT_MODE = "DefaultSelectionMode";

    /**
     * Sets the tool of the current diagram editor and shows it selected on its palette. A name
     * that stands for no tool, or no current editor, changes nothing.
     *
     * @param modeName the name of the tool, as the action command of its palette button
     */
    public void setMode(String modeName) {
        // The command is made first because createMode tests its kind. The selection tool has no
        // command and is made without one.
        select(modeName, createMode(modeName, createCommand(modeName)));
    }

    /**
     * A palette button was pressed: its tool is set on the current editor, or, for a button whose
     * command is no tool, the command runs at once as a menu item's does.
     */
    public void actionPerformed(ActionEvent e) {
        String name = e.getActionCommand();
        BaseCommand command = createCommand(name);
        DiagramMode mode = createMode(name, command);
        if (mode != null) {
            select(name, mode);
        } else if (command != null) {
            // The command goes out as a CommandEvent carrying the button's source, id, name and
            // modifiers. A name with neither a tool nor a command does nothing.
            BaseApplication.getInstance().invokeCommand(new CommandEvent(e.getSource(),
                    e.getID(), name, command, e.getModifiers()));
        }
    }

    /*
     * The command the name stands for; none for the selection tool, which runs no command.
     */
    private static BaseCommand createCommand(String name) {
        // The selection tool's name never reaches the application's createCommand.
        return DEFAULT_MODE.equals(name) ? null
                : BaseApplication.getInstance().createCommand(name);
    }

    /*
     * Makes the tool a name stands for: the selection tool, the tool that places the node of the
     * name's command or the tool that draws the relation of the name's command; null for any
     * other name.
     */
    private static DiagramMode createMode(String name, BaseCommand command) {
        if (DEFAULT_MODE.equals(name)) {
            return new DefaultSelectionMode();
        }
        // The node test comes first, so a command that both tests accept gives a node tool.
        if (CreateNodeMode.canPlace(command)) {
            return new CreateNodeMode(name);
        }
        if (CreateRelationMode.canDraw(command)) {
            return new CreateRelationMode(name);
        }
        return null;
    }

    /*
     * Sets the tool on the current editor and selects its button on the editor's palette.
     */
    private void select(String name, DiagramMode mode) {
        DiagramView view = AppContext.viewManager.getCurrentDiagramView();
        if (view == null || mode == null) {
            return;
        }
        // The tool is set before the palette is updated. The editor's frame must be a
        // DiagramView2, or the cast throws after the tool is already set.
        view.setToolMode(mode);
        ((DiagramView2) view.getFrame()).updateModeButtons(name);
    }
}
