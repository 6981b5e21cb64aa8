package JP.co.obnevio.caddies.jomt;

import JP.co.obnevio.caddies.uml.profile.UMLProfileManager;

import JP.co.obnevio.caddies.jomt.jcontrol.ClosePrjCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateAssociationCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateRelationCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.OpenDiagramEditorCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.SaveAsPrjCommand;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.util.ChangesPropagator;
import JP.co.obnevio.caddies.uml.util.ExObservable;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import unnamed.ActionLabel;
import unnamed.AddFileDialog;
import unnamed.AppContext;
import unnamed.AppFacade;
import unnamed.AppServices;
import unnamed.AppSettings;
import unnamed.BaseApplication;
import unnamed.CommandEvent;
import unnamed.ComponentFactory;
import unnamed.DefaultFactory;
import unnamed.DiagramCanvas;
import unnamed.DiagramView;
import unnamed.ErrorHandler;
import unnamed.FactoryRegistry;
import unnamed.HyperlinkDialog;
import unnamed.JudeProperties;
import unnamed.LicenseManager;
import unnamed.LogManager;
import unnamed.LogSettings;
import unnamed.ModelElementFactory;
import unnamed.ProjectActions;
import unnamed.ProjectDocument;
import unnamed.ProjectManager;
import unnamed.ProjectManager2;
import unnamed.ResourceCache;
import unnamed.ResourceManager;
import unnamed.UrlInputDialog;
import unnamed.ViewManager;

/**
 * Wires the application for tests as Jude.startApp and initApplication wire it, with the same
 * classes in the same order, up to the licence check: the main window is up, the command
 * packages are loaded and the recent files restored. The wiring is done once a test run; every
 * test class that needs the application calls {@link #wire()}.
 */
public final class AppWiring {

    /** The application wired, or null before the first call of {@link #wire()}. */
    private static Jude app;

    private AppWiring() {
    }

    /**
     * Wires the application unless that is done already (then only the project left open is
     * closed), on the event thread, with a fresh
     * home folder so that no settings or licence file of the user is read.
     *
     * @return the application, its command plugins loaded
     * @throws Exception if the wiring fails
     */
    public static synchronized Jude wire() throws Exception {
        // The application is wired once a run. Later calls reuse it and only close its project,
        // waiting on the event thread until the close is done.
        if (app != null) {
            // Each test class starts without the project an earlier one left open.
            SwingUtilities.invokeAndWait(() -> app.invokeCommand(new ClosePrjCommand()));
            return app;
        }
        // The home folder is set before ResourceManager.initialize and all the wiring below, so
        // that no later read of user.home sees the user's own folder. The folder stays after the
        // run.
        File home = Files.createTempDirectory("home").toFile();
        System.setProperty("user.home", home.getPath());

        ResourceManager.initialize();
        // Everything from here runs on the event thread, and wire returns only once it is done. An
        // exception inside comes out wrapped in an InvocationTargetException. app then stays null,
        // so the next call wires again, in a new home folder.
        SwingUtilities.invokeAndWait(() -> {
            // The context fields are filled first and the managers fetched after, in the start's
            // order; keep new lines in that order.
            AppContext.openProxy = false;
            AppContext.properties = new JudeProperties();
            AppContext.logManager = new LogManager();
            LogSettings.setDebug(false);
            AppContext.services = new AppServices();
            AppContext.resources = new ResourceCache();

            ProjectManager2 projectManager = ProjectManager2.getInstance();
            AppFacade appFacade = AppFacade.getInstance();
            LicenseManager licenseManager = LicenseManager.getInstance();
            // Called for its effect only, before the registry is asked for the model element
            // factory.
            DefaultFactory.getInstance();
            ModelElementFactory modelElementFactory = FactoryRegistry.getModelElementFactory();
            ViewManager viewManager = ViewManager.getInstance();
            AppContext.componentFactory = ComponentFactory.getInstance();
            AppContext.errorHandler = ErrorHandler.getInstance();
            // Needs the model element factory fetched above.
            ErrorHandler.setModelContext(modelElementFactory.getModelContext());

            AppContext.projectManager = projectManager;
            AppContext.appFacade = appFacade;
            AppContext.licenseManager = licenseManager;
            AppContext.viewManager = viewManager;
            AppContext.modelElementFactory = modelElementFactory;
            AppContext.projectActions = ProjectActions.getInstance();
            AppContext.settings = AppSettings.getInstance();
            AppContext.profileManager = UMLProfileManager.instance();

            // The project document and the managers are tied in both directions. The view manager
            // holds the document, and the document holds the project manager, view manager and
            // facade and is registered with the project manager.
            ProjectDocument psDocument = new ProjectDocument();
            viewManager.setProjectDocument(psDocument);
            psDocument.setProjectManager(projectManager);
            psDocument.registerWith(projectManager);
            psDocument.setViewManager(viewManager);
            psDocument.setAppFacade(appFacade);

            // The instance initializer of the anonymous subclass runs after Jude's constructor, so
            // the fields that constructor sets are ready for it. Plugins are loaded and recent
            // files restored before app is assigned.
            app = new Jude() {
                {
                    pluginLoader.loadPlugins("JP.co.obnevio.caddies.jomt.jcontrol");
                    restoreRecentFiles();
                }
            };
        });
        return app;
    }


    /**
     * Installs the store's change hook named by "jude.changes_propagator", as the start does after
     * the licence check, so that presentation changes are recorded for undo.
     *
     * @throws Exception if the class can't be made
     */
    public static void installChangesPropagator() throws Exception {
        // The class is named by a resource, so it must be on the class path and have an accessible
        // no-argument constructor. A missing class fails with ClassNotFoundException. wire does
        // not do this step.
        String name = ResourceManager.getInstance().getString("jude.changes_propagator");
        ExObservable.setChangesPropagator(
            (ChangesPropagator) Class.forName(name).getDeclaredConstructor().newInstance());
    }

    /**
     * Saves the current project as the file, on the event thread, as Save As does.
     *
     * @param file the file
     * @throws Exception if the file can't be written
     */
    public static void saveProjectAs(File file) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            try {
                // A Runnable can't throw a checked exception, so it is wrapped; invokeAndWait
                // hands it back inside an InvocationTargetException.
                AppContext.projectManager.getProject().doc.saveAs(file.getPath());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /**
     * Saves the current project as the file with Save As, closes it and opens the file again
     * from File &gt; Open, as a user does; call it on the event thread.
     *
     * @param file the file
     */
    public static void saveCloseAndReopen(File file) {
        // The three commands run one after another on this thread, so the open reads the file the
        // save has just written.
        SaveAsPrjCommand save = new SaveAsPrjCommand();
        save.setTargetFile(file);
        BaseApplication app = BaseApplication.getInstance();
        app.invokeCommand(new CommandEvent(AppContext.viewManager, ActionEvent.ACTION_PERFORMED,
            "SaveAsPrj", save, 0));
        app.invokeCommand(new CommandEvent(AppContext.viewManager, ActionEvent.ACTION_PERFORMED,
            "ClosePrj", null, 0));
        // The open command takes the absolute path after the % in its name.
        app.invokeCommand(new CommandEvent(AppContext.viewManager, ActionEvent.ACTION_PERFORMED,
            "OpenPrjSeq%" + file.getAbsolutePath(), null, 0));
    }

    /**
     * Shows a new project with its default model in the window; call it on the event thread.
     *
     * @return the project's default class diagram
     */
    public static UDiagram showNewProject() {
        // The window is cleared before the new project is set; the diagram is then looked up in
        // the current model.
        AppContext.viewManager.clear();
        Project project = new Project();
        project.createDefaultModel(false, true);
        AppContext.viewManager.setProject(project);
        return ProjectManager.findDiagram(ProjectManager.getCurrentModel());
    }

    /**
     * Shows a new project, opens its default class diagram in the editor and places classes on
     * it with the palette's Class button; call it on the event thread.
     *
     * @param classes how many classes to place
     * @return the diagram
     */
    public static UDiagram openNewClassDiagram(int classes) {
        UDiagram diagram = showNewProject();
        OpenDiagramEditorCommand open = new OpenDiagramEditorCommand();
        open.setTarget(diagram);
        BaseApplication.getInstance().invokeCommand(open);
        // Each CreateEntityClass places one class. With 0 or fewer classes none is placed and the
        // diagram is only opened.
        for (int i = 0; i < classes; i++) {
            BaseApplication.getInstance().invokeCommand(new CommandEvent(AppContext.viewManager,
                ActionEvent.ACTION_PERFORMED, "CreateEntityClass", null, 0));
        }
        return diagram;
    }

    /**
     * Joins two boxes of a diagram with an association, set up as the palette's association
     * tool sets it up and run by the application; call it on the event thread.
     *
     * @return the association's line
     */
    public static AssociationPresentation associate(UDiagram diagram, IRectPresentation source,
            IRectPresentation target) {
        AssociationPresentation line = new AssociationPresentation();
        relate(new CreateAssociationCommand(), diagram, source, target, line);
        return line;
    }

    /**
     * Draws a line of the command's kind (an association, a note anchor ...) between two boxes
     * of a diagram and runs the command by the application; call it on the event thread.
     */
    public static void relate(CreateRelationCommand command, UDiagram diagram,
            IRectPresentation source, IRectPresentation target, IJomtPresentation line) {
        // All four are set before the run. The line given is the one drawn, so the caller keeps a
        // handle on it.
        command.setSourcePresentation(source);
        command.setTargetPresentation(target);
        command.setAssociationPresentation(line);
        command.setDiagram(diagram);
        BaseApplication.getInstance().invokeCommand(command);
    }

    /**
     * @return the element of the current model with that name, at any depth, or null
     */
    public static UModelElement findOwned(String name) {
        // The first match in the list's order wins. A null name throws NullPointerException, and
        // an element whose name string is null never matches.
        List elements = ProjectManager.getCurrentModel().getAllOwnedElements();
        for (int i = 0; i < elements.size(); i++) {
            UModelElement element = (UModelElement) elements.get(i);
            if (name.equals(element.getNameString())) {
                return element;
            }
        }
        return null;
    }

    /**
     * Runs the work on the event thread, answering each message box it shows: OK to a message,
     * No to a question.
     *
     * @return the texts of the message boxes shown, in order
     * @throws Exception if the work fails
     */
    public static List<String> answering(Runnable work) throws Exception {
        // Only DEFAULT_OPTION boxes are plain messages and get OK. Every box with a choice,
        // Yes/No/Cancel included, gets No.
        return responding(pane -> pane.getOptionType() == JOptionPane.DEFAULT_OPTION
            ? JOptionPane.OK_OPTION : JOptionPane.NO_OPTION, work);
    }

    /**
     * Runs the work on the event thread, answering each message box it shows with what the
     * answer gives for it, which may fill the box in first.
     *
     * @return the texts of the message boxes shown, in order
     * @throws Exception if the work fails
     */
    public static List<String> responding(Function<JOptionPane, Object> answer, Runnable work)
            throws Exception {
        // The timer fires on the event thread. While the work waits in a modal box, that box's
        // event loop keeps dispatching, so the timer still runs and answers it. seen is written
        // only there and read after invokeAndWait has returned.
        final List<String> seen = new ArrayList<String>();
        // The first look comes after 100 ms, then one every 100 ms. setValue closes the box as a
        // click of that answer would.
        Timer timer = new Timer(100, e -> {
            for (Window w : Window.getWindows()) {
                JOptionPane pane = w instanceof JDialog && w.isVisible()
                    ? find(w, JOptionPane.class) : null;
                if (pane != null) {
                    seen.add(String.valueOf(pane.getMessage()));
                    pane.setValue(answer.apply(pane));
                }
            }
        });
        timer.start();
        try {
            // Must not be called on the event thread itself, where invokeAndWait throws an Error.
            // The timer is stopped even when the work fails.
            SwingUtilities.invokeAndWait(work);
        } finally {
            timer.stop();
        }
        return seen;
    }

    /**
     * Runs the work on the event thread as {@link #answering} does, choosing the file in each
     * file chooser it shows.
     *
     * @return the texts of the message boxes shown, in order
     * @throws Exception if the work fails
     */
    public static List<String> choosing(File file, Runnable work) throws Exception {
        // This timer runs beside the one answering starts, both every 100 ms. approveSelection
        // closes the chooser as its approve button does.
        return answeringWith(e -> {
            for (Window w : Window.getWindows()) {
                JFileChooser chooser = w instanceof JDialog && w.isVisible()
                    ? find(w, JFileChooser.class) : null;
                if (chooser != null) {
                    chooser.setSelectedFile(file);
                    chooser.approveSelection();
                }
            }
        }, work);
    }

    /**
     * Runs the work on the event thread as {@link #answering} does, answering the hyperlink
     * editor it opens as a user does: Add URL, the address typed, then Close.
     *
     * @return the texts of the message boxes shown, in order
     * @throws Exception if the work fails
     */
    public static List<String> addingUrl(String url, Runnable work) throws Exception {
        return addingHyperlink("ADD_URL", w -> {
            // Returning true tells addingHyperlink that the window was this filler's, so that tick
            // does nothing else.
            if (!(w instanceof UrlInputDialog)) {
                return false;
            }
            JTextField field = find(w, JTextField.class);
            field.setText(url);
            // postActionEvent fires the field's action listeners, as Enter does.
            field.postActionEvent();
            return true;
        }, work);
    }

    /**
     * Runs the work on the event thread as {@link #answering} does, answering the hyperlink
     * editor it opens as a user does: Add File..., the path typed, Relative or Absolute chosen,
     * OK, then Close.
     *
     * @return the texts of the message boxes shown, in order
     * @throws Exception if the work fails
     */
    public static List<String> addingFile(String path, boolean relative, Runnable work)
            throws Exception {
        return addingHyperlink("ADD_FILE", w -> {
            if (!(w instanceof AddFileDialog)) {
                return false;
            }
            find(w, JTextField.class).setText(path);
            // Relative or Absolute is pressed before OK, in the order a user clicks them.
            for (String pressed : new String[] {relative ? "Relative" : "Absolute", "OK"}) {
                ((AddFileDialog) w).actionPerformed(
                    new ActionEvent(w, ActionEvent.ACTION_PERFORMED, pressed));
            }
            return true;
        }, work);
    }

    /**
     * Runs the work as {@link #answering} does, answering the hyperlink editor it opens: the
     * button of the add command first, the window it opens filled in by the filler (which tells
     * whether the window was its own), then Close once the editor lists a hyperlink.
     */
    private static List<String> addingHyperlink(String addCommand, Predicate<Window> filler,
            Runnable work) throws Exception {
        // An array, so the lambda can change it. Add is pressed only once, when the editor is
        // first seen. After that the editor is only closed, once its list has an entry.
        boolean[] asked = {false};
        return answeringWith(e -> {
            // A visible window that a filler owns is handled first and ends the tick, so the
            // editor is left alone while its sub-window is open.
            for (Window w : Window.getWindows()) {
                if (w.isVisible() && filler.test(w)) {
                    return;
                }
            }
            for (Window w : Window.getWindows()) {
                boolean listed = w instanceof HyperlinkDialog && w.isVisible()
                    && find(w, JList.class).getModel().getSize() > 0;
                if (w instanceof HyperlinkDialog && w.isVisible() && (listed || !asked[0])) {
                    asked[0] = true;
                    // invokeLater lets this tick return before the button acts. A window the
                    // button opens is then found on a later tick.
                    SwingUtilities.invokeLater(() -> ((HyperlinkDialog) w).actionPerformed(
                        new ActionEvent(w, ActionEvent.ACTION_PERFORMED,
                            listed ? "CLOSE" : addCommand)));
                }
            }
        }, work);
    }

    /**
     * Runs the work as {@link #answering} does while the user acts on the windows shown, every
     * tenth of a second.
     */
    private static List<String> answeringWith(ActionListener user, Runnable work)
            throws Exception {
        // A second timer beside answering's own. Both fire every 100 ms on the event thread and
        // stop when the work ends.
        Timer timer = new Timer(100, user);
        timer.start();
        try {
            return answering(work);
        } finally {
            timer.stop();
        }
    }

    /**
     * Edits the first label of the current editor the test takes in place, types the text over
     * what its field holds (nothing when null) and presses Enter.
     */
    public static void typeInPlace(Predicate<ActionLabel> which, String typed) {
        DiagramView view = AppContext.viewManager.getCurrentDiagramView();
        for (Object node : view.getCanvas().getNodes()) {
            ActionLabel label = node instanceof ActionLabel ? (ActionLabel) node : null;
            if (label != null && which.test(label)) {
                // Only the first label the predicate accepts is edited. A null text leaves what
                // startEditing put in the field.
                view.startEditing(label);
                JTextField field = label.getTextField();
                if (typed != null) {
                    field.setText(typed);
                }
                // Only the KEY_PRESSED of Enter is sent, straight to the field's key listeners,
                // with no typed or released event.
                for (KeyListener listener : field.getKeyListeners()) {
                    listener.keyPressed(new KeyEvent(field, KeyEvent.KEY_PRESSED, 0L, 0,
                        KeyEvent.VK_ENTER, '\n'));
                }
                return;
            }
        }
        // Reached only when no node of the current editor's canvas is a matching label.
        throw new AssertionError("no such label");
    }

    /**
     * @return the first component of the type in the container, depth first, or null
     */
    public static <T> T find(Container container, Class<T> type) {
        // The container itself is never tested, only what it holds. A child is tested before its
        // own children.
        for (Component child : container.getComponents()) {
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T found = find((Container) child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Paints the current editor's canvas, sized to a square of the size, as it shows on the
     * screen.
     */
    public static BufferedImage paintCanvas(int size) {
        DiagramCanvas canvas = AppContext.viewManager.getCurrentDiagramView().getCanvas();
        // TYPE_INT_RGB has no alpha. A size of 0 or less makes the constructor throw
        // IllegalArgumentException.
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        // The canvas keeps this size after the call, so later paints see it resized.
        canvas.setSize(size, size);
        canvas.paint(g);
        g.dispose();
        return image;
    }
}
