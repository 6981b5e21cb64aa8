package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes commands from their names.
 * <p>
 * The application loads the packages that hold its commands. A command name "Name" or
 * "Name%argument" then stands for the class NameCommand of the first loaded package that has
 * one, and a name with its package, "a.b.Name", for the class a.b.NameCommand; the command is
 * made by reflection with its constructor without parameters, and the text after the first '%'
 * is handed to its setArgument.
 * </p>
 */
public class PluginLoader {

    /** The command packages, in the order they were loaded. */
    private List<String> packages = new ArrayList<String>();

    /**
     * Loads a command package: from now on the names of its commands are known. Loading the
     * same package again changes nothing.
     *
     * @param packageName the full name of the package, e.g. "a.b.jcontrol"
     */
    public void loadPlugins(String packageName) {
        if (!packages.contains(packageName)) {
            packages.add(packageName);
            AppLogger.debug("command package loaded: " + packageName);
        }
    }

    /**
     * Makes the command a name stands for.
     *
     * @param commandName "Name" or "Name%argument"
     * @return the new command, with its argument set; null when no loaded package has a command
     *         of that name or it could not be made (both are reported)
     */
    public BaseCommand createCommand(String commandName) {
        String name = commandName;
        String argument = null;
        // Only the first '%' splits. "Open%a%b" gives name "Open" and argument "a%b"; "Open%"
        // gives the argument "".
        int pos = commandName.indexOf('%');
        if (pos >= 0) {
            name = commandName.substring(0, pos);
            argument = commandName.substring(pos + 1);
        }

        // A name with its package ("a.b.control.Name", as the business edition's items give it)
        // stands for that class itself; a plain name is looked up in the loaded packages.
        List<String> classNames = new ArrayList<String>();
        // Any dot makes the name a full class name; the loaded packages are then not searched.
        if (name.indexOf('.') >= 0) {
            classNames.add(name + "Command");
        } else {
            // Packages are tried in load order, so the first package that has the class wins.
            for (int i = 0; i < packages.size(); i++) {
                classNames.add(packages.get(i) + "." + name + "Command");
            }
        }
        for (int i = 0; i < classNames.size(); i++) {
            String className = classNames.get(i);
            Class<?> clazz;
            try {
                clazz = Class.forName(className);
            } catch (ClassNotFoundException e) {
                // Not in this package; the next one is tried.
                continue;
            }
            // A class of that name that is no BaseCommand is passed over, and the search goes on.
            if (!BaseCommand.class.isAssignableFrom(clazz)) {
                continue;
            }
            try {
                BaseCommand command = (BaseCommand) clazz.getDeclaredConstructor().newInstance();
                // The command name is given without the argument.
                command.setCommandName(name);
                if (argument != null) {
                    command.setArgument(argument);
                }
                return command;
            } catch (Exception e) {
                // An abstract class, a missing constructor or a failure inside it, or an argument
                // the command cannot read.
                ErrorHandler.logException(e);
                // A class that is found but cannot be made ends the search; later packages are not
                // tried.
                return null;
            }
        }
        // With no package loaded, a plain name always ends here.
        ErrorHandler.logException(new ClassNotFoundException(
                "No command is known by the name " + commandName));
        return null;
    }
}
