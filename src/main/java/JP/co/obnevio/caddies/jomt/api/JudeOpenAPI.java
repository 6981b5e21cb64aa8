package JP.co.obnevio.caddies.jomt.api;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.SaveFailedException;
import JP.co.obnevio.caddies.jomt.Jude;
import JP.co.obnevio.caddies.jomt.jcontrol.OpenPrjCommand;
import JP.co.obnevio.caddies.jomt.jmodel.Project;

import java.awt.Frame;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

import unnamed.AppContext;
import unnamed.BaseApplication;
import unnamed.CommandEvent;
import unnamed.ErrorHandler;
import unnamed.ModelDocument;

/**
 * The open API of the program: another program running in the same VM, such as the
 * command-line runner (JudeRunner), starts this program with run(), opens a project in it, has
 * commands work on that project as the menus' commands do, saves it and ends the program with
 * quit().
 * <p>
 * run() starts the program the way its main class does, licence check included. When the
 * program runs already (the API is used from within it), run() uses the running program, and
 * quit() leaves it running.
 * </p>
 */
public class JudeOpenAPI {

    /**
     * Made on first use, under the class lock of getInstance.
     */
    private static JudeOpenAPI instance = null;

    /** The program the API works with; null while the API is not active. */
    private BaseApplication application = null;

    /** True when run() started the program, so that quit() ends it. */
    private boolean startedHere = false;

    private JudeOpenAPI() {
    }

    /**
     * @return the one API object
     */
    public static synchronized JudeOpenAPI getInstance() {
        if (instance == null) {
            instance = new JudeOpenAPI();
        }
        return instance;
    }

    /**
     * Makes the API active. Unless the program runs already, it is started as Jude.main starts
     * it, with no project file, and so with its licence check: without a licence the program
     * ends at that check, as a plain start does. A start that an environment check stops
     * (Jude.startApp returns false) leaves the API inactive.
     *
     * @param visible false to hide the main window of a program started here
     */
    public synchronized void run(boolean visible) {
        // A second run() while active changes nothing, not even visibility: the visible argument
        // counts only for the call that starts the program.
        if (application != null) {
            return;
        }
        // The program runs already, so startedHere stays false and quit() will leave it running.
        if (BaseApplication.getInstance() != null) {
            application = BaseApplication.getInstance();
            return;
        }
        Jude jude = new Jude();
        // An empty argument list means no project file is opened at start. On false, application
        // stays null, so later calls throw JudeNotActiveException.
        if (!jude.startApp(new String[0])) {
            return;
        }
        application = jude;
        startedHere = true;
        if (!visible) {
            // Hides every Frame of the application, not only the main window of this program.
            showFrames(false);
        }
    }

    /**
     * Opens a project file in the program, as File > Open does (OpenPrjCommand), and waits
     * until it is open. A file that cannot be read is reported by the program the way File >
     * Open reports it, and the current project stays.
     *
     * @param path the path of the project file
     * @throws JudeNotActiveException when the API is not active
     * @throws FileNotFoundException when there is no file at the path
     */
    public void openProject(String path) throws JudeNotActiveException, FileNotFoundException {
        // Checked before the file, so an inactive API throws JudeNotActiveException even for a
        // missing file.
        BaseApplication app = getApplication();
        File file = new File(path);
        if (!file.exists()) {
            throw new FileNotFoundException(path);
        }
        OpenPrjCommand command = new OpenPrjCommand();
        command.setProjectFile(file);
        // AND_WAIT makes the call return only after the command has run, so the caller can save
        // right after.
        app.invokeCommand(new CommandEvent(this, 0, "OpenPrj", command, 0,
                        CommandEvent.AND_WAIT));
    }

    /**
     * Saves the current project to its file, with the settings of the program's own save
     * (compression and backup file).
     *
     * @throws JudeNotActiveException when the API is not active
     * @throws ProjectNotActiveException when no project is open
     * @throws FailedToSaveException when the project cannot be written
     */
    public void saveProject() throws JudeNotActiveException, ProjectNotActiveException,
                    FailedToSaveException {
        // Called only for its check: the project comes from AppContext, so a program that ran
        // already is saved through its own project manager.
        getApplication();
        Project project = AppContext.projectManager.getProject();
        if (project == null) {
            throw new ProjectNotActiveException();
        }
        // Both settings are static on ModelDocument and are read from the properties again before
        // each save, so a changed preference counts at the next save.
        ModelDocument.setCompressSave(
                        AppContext.properties.getBooleanWithDefault("file.compress_save"));
        ModelDocument.setCreateBackupFile(AppContext.properties.getBooleanWithDefault(
                        "file.create_backup_file_project_file"));
        try {
            // The three checked failures become one exception with the original as cause; a
            // RuntimeException passes through unchanged.
            project.doc.save();
        } catch (BadTransactionException e) {
            throw new FailedToSaveException(e);
        } catch (SaveFailedException e) {
            throw new FailedToSaveException(e);
        } catch (IOException e) {
            throw new FailedToSaveException(e);
        }
    }

    /**
     * Makes the API inactive. A program started by run() is ended without saving: its project
     * is closed and its windows are disposed, so that the VM can end when the caller is done.
     * A program that ran already goes on running.
     *
     * @throws JudeNotActiveException when the API is not active
     */
    public synchronized void quit() throws JudeNotActiveException {
        // Throws when already inactive, so a second quit() fails instead of doing nothing.
        getApplication();
        // Cleared before the shutdown steps, so the API is inactive even if one of them throws.
        application = null;
        if (!startedHere) {
            return;
        }
        startedHere = false;
        // Set before the project is removed, so that removal happens during a shutdown.
        AppContext.setShuttingDown(true);
        Project project = AppContext.projectManager.getProject();
        if (project != null) {
            AppContext.projectManager.removeProject(project);
        }
        // Disposes every Frame of the application, including frames of a calling program in the
        // same VM.
        disposeFrames();
    }

    /**
     * Synchronized like run() and quit(), so it sees the field as they last left it.
     */
    private synchronized BaseApplication getApplication() throws JudeNotActiveException {
        if (application == null) {
            throw new JudeNotActiveException();
        }
        return application;
    }

    private static void showFrames(final boolean visible) {
        runOnEventThread(new Runnable() {
            public void run() {
                Frame[] frames = Frame.getFrames();
                for (int i = 0; i < frames.length; i++) {
                    frames[i].setVisible(visible);
                }
            }
        });
    }

    private static void disposeFrames() {
        runOnEventThread(new Runnable() {
            public void run() {
                Frame[] frames = Frame.getFrames();
                for (int i = 0; i < frames.length; i++) {
                    frames[i].dispose();
                }
            }
        });
    }

    private static void runOnEventThread(Runnable task) {
        // invokeAndWait throws an Error when called on the event thread, so there the task runs
        // directly.
        if (SwingUtilities.isEventDispatchThread()) {
            task.run();
            return;
        }
        try {
            SwingUtilities.invokeAndWait(task);
        } catch (InterruptedException e) {
            // Logged, not passed on; the task may still run later on the event thread.
            ErrorHandler.logException(e);
        } catch (InvocationTargetException e) {
            // Logs the task's own exception, not its wrapper.
            ErrorHandler.logException(e.getCause());
        }
    }
}
