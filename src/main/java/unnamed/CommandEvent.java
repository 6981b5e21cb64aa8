package unnamed;

import java.awt.event.ActionEvent;

/**
 * The request to run a command, handed to BaseApplication.invokeCommand.
 * <p>
 * Its action command is the command name, "Name" or "Name%argument". It may carry a command that
 * is already made and set up; that command then runs, and the name only describes it. Without
 * one the application makes the command from the name. The state tells on which thread the
 * command runs.
 * </p>
 */
public class CommandEvent extends ActionEvent {

    /**
     * The event serializes through ActionEvent; the carried command is left out because it is
     * transient.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Runs on the event dispatch thread: at once when the event is handed over there, else
     * queued behind the waiting events. Menu items, tool buttons and the diagram modes use it.
     */
    public static final int ON_EVENT_THREAD = 0;

    /**
     * Runs at once on the thread that hands the event over, and is done when invokeCommand
     * returns. For a caller that already runs on the right thread and needs the result next, as
     * the corrections that follow the loading of a project.
     */
    public static final int AT_ONCE = 1;

    /**
     * Runs on the event dispatch thread, and a caller on another thread waits until it is done.
     */
    public static final int AND_WAIT = 2;

    /** The command to run; null when the application makes it from the name. */
    private transient BaseCommand command;

    /** One of ON_EVENT_THREAD, AT_ONCE or AND_WAIT. */
    private int state;

    /**
     * Creates an event that runs on the event dispatch thread.
     *
     * @param source the object the request comes from, as a button or a canvas
     * @param id the id of the event that caused the request
     * @param name the command name, "Name" or "Name%argument"
     * @param command the command to run, or null to make it from the name
     * @param modifiers the modifier keys held down
     */
    public CommandEvent(Object source, int id, String name, BaseCommand command, int modifiers) {
        // Defaults to ON_EVENT_THREAD, the state that menu items and tool buttons use.
        this(source, id, name, command, modifiers, ON_EVENT_THREAD);
    }

    /**
     * Creates an event.
     *
     * @param source the object the request comes from
     * @param id the id of the event that caused the request
     * @param name the command name, "Name" or "Name%argument"
     * @param command the command to run, or null to make it from the name
     * @param modifiers the modifier keys held down
     * @param state ON_EVENT_THREAD, AT_ONCE or AND_WAIT; any other value counts as
     *            ON_EVENT_THREAD
     */
    public CommandEvent(Object source, int id, String name, BaseCommand command, int modifiers,
            int state) {
        // The name becomes the action command, so getActionCommand returns it as "Name" or
        // "Name%argument".
        super(source, id, name, modifiers);
        // The field is transient: after serialization the event carries null, and the command is
        // then made from the name.
        this.command = command;
        // The state is stored unchecked, so getState can return a value outside the three
        // constants.
        this.state = state;
    }

    /**
     * @return the command carried, or null when it is to be made from the name
     */
    public BaseCommand getCommand() {
        return command;
    }

    /**
     * @return ON_EVENT_THREAD, AT_ONCE or AND_WAIT (or the value given, if it was none of them)
     */
    public int getState() {
        return state;
    }
}
