package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.mode.ModeManager;
import JP.co.obnevio.caddies.uml.profile.UMLProfileManager;

import java.awt.GraphicsEnvironment;

/**
 * The application holder: the managers and settings that the start (Jude.initApplication)
 * creates are published here as static fields, one field a thing, together with the state flags
 * and working folders that the commands read.
 */
public class AppContext {

    /** Settings of the user (Jude?.properties over the shipped defaults). */
    public static JudeProperties properties;

    /**
     * This field and the other fields below without an initializer stay null until the start
     * assigns them, so a reader running earlier gets null.
     */
    public static LogManager logManager;

    /** The current project and the recent files. */
    public static ProjectManager2 projectManager;

    public static AppFacade appFacade;

    public static LicenseManager licenseManager;

    public static ViewManager viewManager;

    /**
     * The project tree shown in the main window's project pane, whose selection the commands of
     * its popup work on; null while none is shown. ViewManager.setProjectTreeView sets it.
     */
    public static ProjectTreeView projectView;

    public static ModelElementFactory modelElementFactory;

    /** The model context of the model element factory; set by ErrorHandler.setModelContext. */
    public static ModelContext modelContext;

    public static ComponentFactoryBase componentFactory;

    public static ProjectActions projectActions;

    /**
     * The clipboard of the diagram editors, which Paste reads; null in a headless run, which has
     * no system clipboard for it to take.
     */
    public static PresentationClipboard clipboard =
        GraphicsEnvironment.isHeadless() ? null : new PresentationClipboard();

    public static ErrorHandler errorHandler;

    public static AppSettings settings;

    public static UMLProfileManager profileManager;

    public static AppServices services;

    public static ResourceCache resources;

    /** Sets the tool of the current diagram editor, as its palette's buttons choose it. */
    public static ModeManager modeManager = new ModeManager();

    /** Makes the labels of the diagram figures. */
    public static FigureFactory figureFactory = new FigureFactory();

    /** Lays out the lines of relations that commands add, unless in a batch run. */
    public static RelationLayouter relationLayout = new RelationLayouter();

    /** The connection to a team server: the sessions of the user and of the administrator. */
    public static TeamConnection connection = new TeamConnection();

    /** The team server session the current project belongs to. */
    public static ServerSession serverSession = new ServerSession();

    /**
     * Keeps the file information of projects taken from a team server; set when such a project
     * is open, null while the projects are local files.
     */
    public static ProjectFileStore projectFileStore;

    /** True when the program runs without views (a batch run): a new project reopens no file. */
    public static boolean batchMode = false;

    /** True when started with -Debug. */
    public static boolean debugMode = false;

    /** True when started as the open proxy: no window, splash or look and feel is set up. */
    public static boolean openProxy = false;

    /** True while a backup file is being opened. */
    public static boolean openingBackup = false;

    /** True once the licence error message was shown, so it is not shown twice. */
    public static boolean licenseMessageShown = false;

    /** True when the registered licence is an evaluation licence. */
    public static boolean evaluation = false;

    /**
     * True for the special edition, whose prints carry the edition's mark in the right header;
     * no start of this program sets it.
     */
    public static boolean isSpecialEdition = false;

    /** True while the program is ending. */
    private static boolean shuttingDown = false;

    /** True while a long command runs; the project actions do nothing then. */
    private static boolean busy = false;

    /**
     * All three working folders start at the user's home folder, read once when the class loads,
     * until a setter replaces them.
     */
    private static String workDir = System.getProperty("user.home");

    private static String templateWorkDir = System.getProperty("user.home");

    private static String javaDir = System.getProperty("user.home");

    /**
     * @return true when the program works with a project of the team server: its connection is
     *     up
     */
    public static boolean isServerMode() {
        // A null connection counts as not connected, because the field is public and may be set to
        // null.
        return connection != null && connection.connected;
    }

    public static boolean isOpenProxy() {
        return openProxy;
    }

    public static boolean isShuttingDown() {
        return shuttingDown;
    }

    /**
     * Stored as given, with no check; nothing here switches it back on its own.
     */
    public static void setShuttingDown(boolean value) {
        shuttingDown = value;
    }

    public static boolean isBusy() {
        return busy;
    }

    /**
     * Whoever sets this to true sets it back to false when the long command ends; until then the
     * project actions do nothing.
     */
    public static void setBusy(boolean value) {
        busy = value;
    }

    /**
     * Stored as given, with no check: a null folder is kept and returned as null by getWorkDir.
     */
    public static void setWorkDir(String dir) {
        workDir = dir;
    }

    public static String getWorkDir() {
        return workDir;
    }

    public static void setTemplateWorkDir(String dir) {
        templateWorkDir = dir;
    }

    public static String getTemplateWorkDir() {
        return templateWorkDir;
    }

    /**
     * As with the other two folders, the value is taken as given and never checked for existence.
     */
    public static void setJavaDir(String dir) {
        javaDir = dir;
    }

    public static String getJavaDir() {
        return javaDir;
    }
}
