package unnamed;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

/**
 * Base class of the application: the one object that runs commands.
 * <p>
 * The application made last is the running one, reached with getInstance(). It loads the
 * command packages through pluginLoader, runs the commands asked for with invokeCommand, and
 * keeps the point where the last popup menu was opened, where the commands chosen from it put
 * what they create.
 * </p>
 */
public abstract class BaseApplication {

    /** The running application; null until one is made (as when only the API is used). */
    private static BaseApplication instance = null;

    /** Knows the command packages and makes commands from their names. */
    protected PluginLoader pluginLoader = new PluginLoader();

    /** Where the mouse was when the last popup menu was opened. */
    private Point point = new Point(0, 0);

    /**
     * Makes the application and makes it the running one.
     */
    protected BaseApplication() {
        // The application made last replaces any earlier one here, so getInstance() always returns
        // the newest.
        instance = this;
    }

    /**
     * @return the running application, or null when none was made
     */
    public static BaseApplication getInstance() {
        return instance;
    }

    /**
     * Starts the application.
     *
     * @param args the arguments of the command line
     * @return true when the start went on, false when a check stopped it
     */
    public abstract boolean startApp(String[] args);

    /**
     * Runs the command of an event: the command it carries, or else the one its name stands
     * for. The event's state tells on which thread it runs (see CommandEvent). A command the
     * name does not stand for runs nothing; that is reported where the command is made.
     *
     * @param event the request
     */
    public void invokeCommand(CommandEvent event) {
        BaseCommand command = event.getCommand();
        if (command == null) {
            command = pluginLoader.createCommand(event.getActionCommand());
            if (command == null) {
                return;
            }
        }
        // Set before the command runs, so execute() can read the event's source, which may be the
        // button or the canvas.
        command.event = event;

        // The anonymous Runnable needs a final variable, and command is reassigned above.
        final BaseCommand toRun = command;
        Runnable runner = new Runnable() {
            public void run() {
                runCommand(toRun);
            }
        };
        int state = event.getState();
        // On the event thread the command runs directly: invokeAndWait called from that thread
        // throws an Error instead of running it.
        if (state == CommandEvent.AT_ONCE || SwingUtilities.isEventDispatchThread()) {
            runner.run();
        } else if (state == CommandEvent.AND_WAIT) {
            try {
                SwingUtilities.invokeAndWait(runner);
            } catch (InterruptedException e) {
                // After an interrupt the runner stays queued, so the command may still run later
                // on the event thread.
                ErrorHandler.logException(e);
            } catch (InvocationTargetException e) {
                // runCommand catches what the command throws, so this is not expected.
                ErrorHandler.logException(e.getCause());
            }
        } else {
            // Any other state queues the command and returns at once, so its result is not set yet
            // when this method returns.
            SwingUtilities.invokeLater(runner);
        }
    }

    /**
     * Runs a command that is already made and set up, on the event dispatch thread, as if it
     * came from this application with no name.
     *
     * @param command the command to run
     */
    public void invokeCommand(BaseCommand command) {
        // The command travels in the event, so the null name is never looked up.
        invokeCommand(new CommandEvent(this, ActionEvent.ACTION_PERFORMED, null, command, 0));
    }

    /**
     * Makes the command a name stands for, for a caller that sets it up before it is run, as
     * the palette's tools set up theirs with the point or the figures the mouse gave.
     *
     * @param name the command name, "Name" or "Name%argument"
     * @return the new command; null when the name stands for none (that is reported)
     */
    public BaseCommand createCommand(String name) {
        return pluginLoader.createCommand(name);
    }

    /**
     * Runs one command. What it throws is reported here, so the caller and the event thread go
     * on.
     */
    private void runCommand(BaseCommand command) {
        String name = command.getCommandName();
        AppLogger.debug("command: " + (name != null ? name : command.getClass().getName()));
        try {
            command.perform();
        } catch (Exception e) {
            ErrorHandler.logException(e);
        }
    }

    /**
     * Keeps where the mouse was when a popup menu was opened.
     *
     * @param point the point, in the coordinates of the view the menu was opened on
     */
    public void setPoint(Point point) {
        // Copied, so a caller that later changes its Point does not move the kept one; a null
        // point throws here.
        this.point = new Point(point);
    }

    /**
     * @return a copy of the point kept by setPoint; (0, 0) before any was kept
     */
    public Point getPoint() {
        // A copy, so callers cannot change the kept point through it.
        return new Point(point);
    }
}
