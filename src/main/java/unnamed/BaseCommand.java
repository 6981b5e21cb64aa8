package unnamed;

import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

/**
 * Base class of every command.
 * <p>
 * A command is made empty (by its class, or by the application from a command name
 * "Name[%argument]"), set up through its setters, and run through perform(), which calls the
 * execute() of the subclass and then the sub-commands queued with addSubCommand. A command may
 * run other commands as part of itself with runCommand, or by name with executeCommand.
 * </p>
 */
public abstract class BaseCommand {

    /**
     * The event that asked for this command, so its source (the button or canvas) can be read.
     * Null when the command was made and run directly. A sub-command gets the event of the
     * command that runs it.
     */
    protected CommandEvent event;

    /**
     * Whether the views are redrawn once the command has run. Subclasses that redraw inside
     * their own transaction read it too.
     */
    protected boolean updateViews = false;

    /**
     * The name of the command: the name it was made under, or the name set by setCommandName,
     * under which its changes are listed for undo.
     */
    private String commandName;

    /** 0 when the command went well; a command sets another value when it failed. */
    private int result = 0;

    /** Commands that run after this one's execute(), in the order they were added. */
    private List<BaseCommand> subCommands = new ArrayList<BaseCommand>();

    /**
     * Does the work of the command.
     *
     * @throws IllegalModelTypeException when the model holds an element of a kind the command
     *             cannot handle
     */
    public abstract void execute() throws IllegalModelTypeException;

    /**
     * Runs the command: execute(), then each sub-command added on the way, then a redraw of the
     * views when updateViews is set. A command that meets a model it cannot handle is reported
     * and gets the result 1; its sub-commands do not run then.
     */
    public void perform() {
        try {
            // Only IllegalModelTypeException is caught; any other exception leaves perform() at
            // once, with no sub-commands and no redraw.
            execute();
        } catch (IllegalModelTypeException e) {
            ErrorHandler.logException(e);
            // Nothing here resets the result to 0, so a command run again after a failure keeps 1
            // unless it sets the result itself.
            setResult(1);
            // Sub-commands queued before the failure are dropped, not run.
            subCommands.clear();
        }
        // A sub-command may add sub-commands of its own to itself; those it runs itself. The list
        // here is emptied as it goes, so running the same command again does not repeat them.
        while (!subCommands.isEmpty()) {
            // Taking from the front keeps the order they were added in. A command added to this
            // list while the loop runs is run too, because the loop checks the list again after
            // each one.
            BaseCommand command = subCommands.remove(0);
            runCommand(command);
        }
        // Without views (the API opens projects without any) there is nothing to redraw.
        if (updateViews && AppContext.viewManager != null) {
            AppContext.viewManager.refreshViews();
        }
    }

    /**
     * Runs another command now, as part of this one. It sees this command's event, and its
     * result can be read from it afterwards with getResult.
     *
     * @param command the command to run
     */
    protected void runCommand(BaseCommand command) {
        // Overwrites any event the command already had.
        command.event = event;
        // A failing sub-command does not change this command's result; read it from the
        // sub-command with getResult.
        command.perform();
    }

    /**
     * Runs a command given by its name, "Name" or "Name%argument", now and as part of this
     * one. The application makes the command from the command packages it loaded. An unknown
     * name runs nothing; that is reported where the command is made.
     *
     * @param name the command name
     */
    protected void executeCommand(String name) {
        BaseApplication application = BaseApplication.getInstance();
        // Without a running application no command package is loaded, so no name is known.
        if (application == null) {
            return;
        }
        // Same as application.createCommand(name); a null comes back for an unknown name.
        BaseCommand command = application.pluginLoader.createCommand(name);
        if (command != null) {
            runCommand(command);
        }
    }

    /**
     * Queues a command to run after this one's execute() has ended, as part of this command.
     *
     * @param command the command to run afterwards
     */
    public void addSubCommand(BaseCommand command) {
        // A null added here throws later, when runCommand sets its event.
        subCommands.add(command);
    }

    /**
     * Takes the text that follows '%' in the command name. A command that takes such an
     * argument overrides this; any other command has no use for the text and ignores it.
     *
     * @param argument the text after '%'
     */
    public void setArgument(String argument) {
        // Nothing to do: this command has no argument.
    }

    /**
     * @param result 0 when the command went well, another value when it failed
     */
    public void setResult(int result) {
        this.result = result;
    }

    /**
     * @return 0 when the command went well, or the value it set when it failed
     */
    public int getResult() {
        return result;
    }

    /**
     * @param name the name under which the changes of this command are listed for undo
     */
    public void setCommandName(String name) {
        this.commandName = name;
    }

    /**
     * @return the name of the command, or null when it was made directly and no name was set
     */
    public String getCommandName() {
        return commandName;
    }

    /**
     * @param updateViews true to redraw the views once the command has run
     */
    public void setUpdateViews(boolean updateViews) {
        this.updateViews = updateViews;
    }

    /**
     * Returns where the mouse was when the last popup menu was opened, the place where a command
     * chosen from that menu puts what it creates.
     *
     * @return a copy of the point, in the coordinates of the view the menu was opened on
     */
    protected Point getMouseLocation() {
        BaseApplication application = BaseApplication.getInstance();
        // Without a running application no popup menu was ever opened: the origin is used.
        if (application == null) {
            return new Point(0, 0);
        }
        // A copy, so the command may change it freely.
        return application.getPoint();
    }
}
