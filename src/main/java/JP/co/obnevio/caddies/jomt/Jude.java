/*
 * Starts the desktop application and then opens a project given on the command line. main picks a
 * platform runner, and startApp runs the environment checks, applies the look and feel and shows
 * the splash. It then hands runMainSequence to the Swing event thread. initApplication builds the
 * singletons and publishes them on AppContext, restores recent files, checks the license and
 * queues the project open. The static startupDone flag is set once that sequence finishes, so
 * other threads can tell when startup is over.
 */
package JP.co.obnevio.caddies.jomt;

import JP.co.obnevio.caddies.jomt.jcontrol.MacApplicationRunner;
import JP.co.obnevio.caddies.jomt.jcontrol.OpenPrjCommand;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.uml.profile.UMLProfileManager;
import JP.co.obnevio.caddies.uml.util.ChangesPropagator;
import JP.co.obnevio.caddies.uml.util.ExObservable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

import unnamed.AppServices;
import unnamed.ProjectDocument;
import unnamed.ModelElementFactory;
import unnamed.DevOptions;
import unnamed.LogSettings;
import unnamed.AppSettings;
import unnamed.ComponentFactoryBase;
import unnamed.ResourceManager;
import unnamed.CommandEvent;
import unnamed.DefaultFactory;
import unnamed.AssociationGeometry;
import unnamed.ProjectActions;
import unnamed.MultiResourceBundle;
import unnamed.ModelDocument;
import unnamed.AppFacade;
import unnamed.ComponentFactory;
import unnamed.ErrorHandler;
import unnamed.LicenseManager;
import unnamed.JudeProperties;
import unnamed.LogManager;
import unnamed.FactoryRegistry;
import unnamed.VersionInfo;
import unnamed.ViewManager;
import unnamed.BaseApplication;
import unnamed.ProjectManager2;
import unnamed.AppContext;
import unnamed.MetaClassRegistry;
import unnamed.AppMetalTheme;
import unnamed.AppLogger;
import unnamed.DebugModelListener;
import unnamed.AppSecurity;
import unnamed.ResourceCache;

/**
 * JUDEのアプリケーションクラスです。
 * さまざまなシステムチェックをした後、アプリケーションを起動します。
 * 
 */
public class Jude extends BaseApplication {

    /**
     * Built by createSplash only when the resources enable a logo. It is cleared by hideSplash, so
     * null means either that no splash exists or that it is already gone.
     */
    private JWindow splashWindow = null;

    private JLabel splashLabel = null;

    /**
     * Written on the event thread at the end of runMainSequence and read through isStartupDone,
     * which other threads poll while they wait for startup.
     */
    private static boolean startupDone = false;

    /**
     * アプリケーションを読み込みます。
     * 
     * @param args String[]
     */
    public static void main(String[] args) {
        ResourceManager.initialize();
        // ResourceManager must be initialized first, because the platform test and the bundle
        // lookup both depend on it. On macOS a failure is printed and nothing else starts: there
        // is no fallback to a plain Jude instance.
        if (ResourceManager.isMacOS()) {
            MultiResourceBundle resource = ResourceManager.getInstance();
            if (resource != null) {
                try {
                    // The runner class is named in the resource bundle and created reflectively,
                    // so this class has no compile-time link to the macOS implementation.
                    Class<?> clazz = Class.forName(resource
                            .getString("jude.mac_application_runner"));
                    MacApplicationRunner impl = (MacApplicationRunner) clazz
                            .newInstance();
                    boolean ret = impl.createApplication().startApp(args);
                    if (!ret) {
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } else {
            boolean ret = (new Jude()).startApp(args);
            if (ret == false) {
            }
        }
    }

    /**
     * Java のベンダー チェックを行います。
     * 
     * @return boolean
     */
    private static boolean checkVmVendor() {
        // Once the user has chosen to hide the warning, the vendor is not inspected at all.
        if (AppContext.properties
                .getBooleanWithDefault("basic.hide_java_vm_vendor_warning")) {
            return true;
        }

        String vendor = System.getProperty("java.vm.vendor");
        String check = vendor.toLowerCase();
        // The test is a lower-cased prefix match, so a vendor such as "Sun Microsystems Inc."
        // passes without a dialog.
        if (check.startsWith("sun") || check.startsWith("apple")) {
            return true;
        }

        // Yes continues only this time. No continues and also stores the hide property, so later
        // starts skip the check. Cancel, or closing the dialog, returns false and stops startup.
        int selected = JOptionPane.showConfirmDialog(null, MessageFormat
                .format(ResourceBundle.getBundle(
                        "JP.co.obnevio.caddies.jomt.resource.AppMessageProp")
                        .getString("warning.vm_vendor.message"), vendor),
                "Java VM Vendor", JOptionPane.YES_NO_CANCEL_OPTION);
        if (selected == JOptionPane.YES_OPTION) {
            return true;
        } else if (selected == JOptionPane.NO_OPTION) {
            AppContext.properties.setBoolean(
                    "basic.hide_java_vm_vendor_warning", true);
            return true;
        }
        return false;
    }

    /**
     * Java のバージョンが正しいかどうかをチェックします。
     * 
     * @return boolean
     */
    private static boolean checkJavaVersion() {
        String version = System.getProperty("java.version");
        // The comparison is lexicographic on the version string. "1.3.1" fails because '3' < '4',
        // and "1.6.0_20" passes because '6' > '4'.
        if (version.compareTo("1.4") >= 0) {
            return true;
        }

        JOptionPane.showMessageDialog(null, MessageFormat
                .format(ResourceBundle.getBundle(
                        "JP.co.obnevio.caddies.jomt.resource.AppMessageProp")
                        .getString("warning.java_version.message"), version),
                "Java Version", JOptionPane.WARNING_MESSAGE);
        return false;
    }

    /**
     * Jude を起動する。
     * 
     * @param args String[]
     * @return boolean true: アプリ起動終了、false: アプリ起動中断
     */
    public boolean startApp(final String[] args) {
        // 最初の判断でOpenProxyかどうがか判断される
        AppContext.openProxy = false;
        // プロパティファイルの読み込み
        AppContext.properties = new JudeProperties();
        // ログ初期化
        AppContext.logManager = new LogManager();

        // The properties and log manager are created above because checkVmVendor reads and writes
        // AppContext.properties. The checks run before any look and feel or splash work, so a
        // rejected environment leaves nothing on screen.
        if (!checkVmVendor()) {
            return false;
        }
        if (!checkJavaVersion()) {
            return false;
        }

        setLookAndFeel();

        prepareSplash();

        // This blocks until the main sequence has run. The method therefore returns true even when
        // initialization failed, since that failure path has already called System.exit.
        launchOnEventThread(args);

        return true;
    }

    private void launchOnEventThread(final String[] args) {
        // SwingUtilities.invokeAndWait throws an Error when it is called from the event thread
        // itself, so in that case the sequence runs directly.
        if (SwingUtilities.isEventDispatchThread()) {
            runMainSequence(args);
        } else {
            try {
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        runMainSequence(args);
                    }
                });
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    private void runMainSequence(final String[] args) {
        try {
            // A false result means the license check failed. The splash is hidden first so that
            // the error dialog and the exit are not covered by it.
            boolean ret = initApplication(args);
            if (!ret) {
                hideSplash();
                // ZIPCの場合はユーザーライセンスのエラーを表示する
                if (ResourceManager.getEdition().equals("Z")
                        && !AppContext.licenseMessageShown) {
                    ErrorHandler.showErrorMessage(
                            "app", "incorrect_user_license.message");
                }
                // System.exit does not return, so the finally block below completes only on the
                // success path, and startupDone becomes true only after a normal startup.
                System.exit(0);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            System.exit(-1);
        } finally {
            // On success this removes the splash and releases any thread in MacJude that is
            // waiting for startupDone.
            hideSplash();
            startupDone = true;
        }
    }

    private void prepareSplash() {
        // The splash window is built on the calling thread but shown on the event thread, using
        // the same direct-or-invokeAndWait choice as launchOnEventThread.
        createSplash();

        if (SwingUtilities.isEventDispatchThread()) {
            showSplash();
        } else {
            try {
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        showSplash();
                    }
                });
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    private boolean initApplication(final String[] args) {
        // The debug flag has to be known before anything is logged, because writeStartupLog and
        // LogSettings both depend on it.
        boolean debugMode = hasDebugFlag(args);
        AppContext.debugMode = debugMode;

        // ロギングモードセット
        LogSettings.setDebug(debugMode);

        // The startup log is written before any manager is created. This way the log file and the
        // ErrorHandler writer are in place for failures in the steps that follow.
        writeStartupLog(debugMode);

        AppContext.services = new AppServices();

        // リソースの取得
        AppContext.resources = new ResourceCache();

        // 重要管理オブジェクト
        ProjectManager2 projectManager = ProjectManager2.getInstance();
        AppFacade appFacade = AppFacade.getInstance();
        LicenseManager licenseManager = LicenseManager.getInstance();
        DefaultFactory.getInstance();
        ModelElementFactory modelElementFactory = FactoryRegistry.getModelElementFactory();
        AppContext.modelElementFactory = modelElementFactory;
        ViewManager viewManager = ViewManager.getInstance();
        ComponentFactoryBase componentFactory = ComponentFactory.getInstance();
        AppContext.componentFactory = componentFactory;
        ProjectActions projectActions = ProjectActions.getInstance();

        ErrorHandler errorHandler = ErrorHandler.getInstance();
        // The error handler gets the model context of the element factory, so the factory has to
        // be obtained before this call.
        ErrorHandler.setModelContext(modelElementFactory.getModelContext());

        AppSettings settings = AppSettings.getInstance();
        // プロファイル関連
        UMLProfileManager profileManager = UMLProfileManager.instance();

        // Every manager is published on AppContext before the security manager, plugins and recent
        // files, which read them from there.
        AppContext.projectManager = projectManager;
        AppContext.appFacade = appFacade;
        AppContext.licenseManager = licenseManager;
        AppContext.viewManager = viewManager;
        AppContext.modelElementFactory = modelElementFactory;
        AppContext.componentFactory = componentFactory;
        AppContext.projectActions = projectActions;
        AppContext.errorHandler = errorHandler;
        AppContext.settings = settings;
        AppContext.profileManager = profileManager;

        // セキュリティマネージャの準備
        System.setSecurityManager(AppSecurity.getSecurityManager());

        // OpenProyxのときは以下の処理は行わない
        if (!AppContext.isOpenProxy()) {
            // ProjectDocumentのセット
            ProjectDocument psDocument = new ProjectDocument();
            // The project document is wired to the project manager, view manager and facade only
            // outside OpenProxy mode. In OpenProxy mode no document is attached to the view
            // manager.
            viewManager.setProjectDocument(psDocument);
            psDocument.setProjectManager(projectManager);
            psDocument.registerWith(projectManager);
            psDocument.setViewManager(viewManager);
            psDocument.setAppFacade(appFacade);
        }

        // プラグインの読み込み
        this.pluginLoader.loadPlugins("JP.co.obnevio.caddies.jomt.jcontrol");

        // 最近使用したファイルの復元
        restoreRecentFiles();

        // ライセンスチェック
        boolean result = AppContext.licenseManager.checkLicense();
        // A failed license check stops the setup here, so plugins are loaded but no file is opened
        // and no listeners are registered. runMainSequence then exits the process.
        if (!result) {
            return false;
        }

        // ウェルカムページ表示のフラグの設定
        if (ResourceManager.getEdition().equals("T")
            || !AppContext.properties
                    .getBooleanWithDefault("basic.open_welcome")) {
        } else {
            // 評価用のモデルを開く
            LicenseManager.openEvaluationModel = true;
            // The welcome property is cleared as soon as it triggers, so the evaluation model
            // opens automatically on one start only. Edition "T" never takes this branch.
            AppContext.properties.setBoolean("basic.open_welcome", false);
        }

        String[] tempArgs = args;
        // The check reads the static flag, not only the result of the branch above. When it is
        // set, the command-line arguments are dropped entirely. For example, ["a.x", "-Debug"]
        // becomes the single path of the install directory, the evaluation model name and the
        // edition's extension.
        if (LicenseManager.openEvaluationModel) {
            String ext = "";
            if (ResourceManager.getEdition().equals("T")) {
                ext = Project.FILE_EXTENTION_JUTH;
            } else {
                ext = Project.FILE_EXTENTION;
            }
            tempArgs = new String[] {AssociationGeometry
                    .getInstallDirectory()
                    + LicenseManager.evaluationModelName + ext};
        }

        // ファイルをオープン
        openFileFromArgs(tempArgs);

        // ライセンスの文字列のロガー出力
        logLicense();

        // 更新通知登録
        installChangesPropagator();

        // オプションから取得したデータについての処理を設定
        registerListeners();

        return true;
    }

    /**
     * 開発上の設定を行います。
     * 
     */
    private void registerListeners() {
        // The meta-class registry and debug listener are registered only in development mode.
        // Normal runs register no extra model listeners here.
        if (DevOptions.isDevelopmentMode()) {
            ModelDocument.register(new MetaClassRegistry()); // 開発用
            ModelDocument.register(new DebugModelListener()); // 開発用
        }
    }

    private void installChangesPropagator() {
        MultiResourceBundle resource = ResourceManager.getInstance();
        if (resource != null) {
            try {
                // The propagator class is named in the resource bundle. Any failure, such as a
                // missing key, an unknown class or a wrong type, is swallowed, and ExObservable
                // keeps whatever propagator it already had.
                Class<?> clazz = Class.forName(resource
                        .getString("jude.changes_propagator"));
                ChangesPropagator impl = (ChangesPropagator) clazz.newInstance();
                if (impl != null) {
                    ExObservable.setChangesPropagator(impl);
                }
            } catch (Exception ex) {
                // nothing
            }
        }
    }

    /**
     * 最近使用したファイルを復元します。
     * 
     */
    public void restoreRecentFiles() {
        if (AppContext.isOpenProxy()) {
            return;
        }
        restoreWorkDirs();

        List<String> recentFiles = loadRecentFiles();
        // The diagram list is paired with the file list by index. Entry i of one list is passed
        // together with entry i of the other.
        List<String> diagrams = loadRecentFileDiagrams();
        // The lists are walked from last to first, so the entry stored as index 0 is the last one
        // handed to the project manager.
        for (int i = recentFiles.size() - 1; i >= 0; i--) {
            AppContext.projectManager
                    .addRecentFile(
                            recentFiles.get(i), diagrams.get(i));
        }

        List<String> recentTemplates = loadRecentTemplates();
        for (int i = recentTemplates.size() - 1; i >= 0; i--) {
            AppContext.projectManager
                    .addRecentTemplate(recentTemplates.get(i));
        }
    }

    private void restoreWorkDirs() {                
        // Each of the three directories is applied only when its property exists. A missing
        // property leaves the current AppContext value in place.
        String workDir = AppContext.properties
                .getProperty("ui.workdir");
        if (workDir != null) {
            AppContext.setWorkDir(workDir);
        }

        String workDirTemplate = AppContext.properties
                .getProperty("ui.workdir.template.mm");
        if (workDirTemplate != null) {
            AppContext.setTemplateWorkDir(workDirTemplate);
        }

        String workDirJava = AppContext.properties
                .getProperty("ui.javadir");
        if (workDirJava != null) {
            AppContext.setJavaDir(workDirJava);
        }        
    }

    /**
     * L&Fのテーマを設定します。
     * 
     */
    public void setLookAndFeel() {
        // for OpenProxy
        if (AppContext.isOpenProxy()) {
            return;
        }

        // The Metal theme is installed before any look and feel is chosen, so it applies whenever
        // Metal is, or becomes, the active look and feel.
        MetalLookAndFeel.setCurrentTheme(new AppMetalTheme());

        String laf = AppContext.properties
                .getProperty("ui.look_and_feel");
        if (laf != null) {
            // When the stored class is already active, nothing is reinstalled.
            if (!laf.equals(UIManager.getLookAndFeel().getClass().getName())) {
                try {
                    UIManager.setLookAndFeel(laf);
                } catch (Exception ignore) {
                    // If the stored class cannot be installed, the fallback rewrites the property,
                    // so the bad value is not retried on the next start.
                    useSystemLookAndFeel();
                }
            }
        } else {
            useSystemLookAndFeel();
        }
    }

    /**
     * A failure here is ignored. The property is then overwritten with the class name of
     * whichever look and feel is active, as setLookAndFeel reads it.
     */
    private void useSystemLookAndFeel() {
        String cls = UIManager.getSystemLookAndFeelClassName();
        try {
            UIManager.setLookAndFeel(cls);
        } catch (Exception e) {
        }
        AppContext.properties.setProperty(
                "ui.look_and_feel", UIManager.getLookAndFeel().getClass().getName());
    }

    /**
     * 起動時のログを書き込みます。
     * 
     * @param debugMode true：Debugモードで起動、false：通常モードで起動.
     */
    public void writeStartupLog(boolean debugMode) {
        PrintWriter out = null;

        AppLogger.debugMode = debugMode;

        try {
            // ログのパスにファイルを作成する
            String home = System.getProperty("user.home");
            // FileWriter opened without an append flag truncates the file, so the report in the
            // user's home directory holds only the latest session.
            FileWriter fw = new FileWriter(home + File.separator
                    + AssociationGeometry.bugReportName);
            out = new PrintWriter(fw);

            AppLogger.setWriter(out);
            ErrorHandler.getInstance().setWriter(out);
        } catch (IOException e) {
            // When the file cannot be created, the system properties go to System.err, but
            // AppLogger and ErrorHandler are given no writer here.
            out = new PrintWriter(System.err);
        }
        // 書き込み
        String lineSeparator = System.getProperty("line.separator");
        StringBuffer bf = new StringBuffer();
        bf.append("===========================================================");
        bf.append(lineSeparator);
        bf.append(AssociationGeometry.bugReportName);
        bf.append(lineSeparator);
        bf.append("date: ");
        Calendar calendar = Calendar.getInstance();
        bf.append(DateFormat.getDateTimeInstance(DateFormat.LONG,
                DateFormat.LONG, Locale.UK).format(calendar.getTime()));
        bf.append(lineSeparator);
        bf.append("ver: ");
        bf.append(VersionInfo.getVersion());
        bf.append(lineSeparator);
        bf.append("java ver: ");
        bf.append(System.getProperty("java.version"));
        bf.append(lineSeparator);
        bf.append("java vendor: ");
        bf.append(System.getProperty("java.vendor"));
        bf.append(lineSeparator);
        bf.append("os name: ");
        bf.append(System.getProperty("os.name"));
        bf.append(lineSeparator);
        bf.append("os ver: ");
        bf.append(System.getProperty("os.version"));
        bf.append(lineSeparator);
        bf.append("java class path: ");
        bf.append(System.getProperty("java.class.path"));
        bf.append(lineSeparator);
        bf.append("===========================================================");
        bf.append(lineSeparator);
        bf.append("----------------------------------------------------------");
        bf.append(lineSeparator);
        bf.append("                   System Properties                      ");
        bf.append(lineSeparator);
        bf.append("----------------------------------------------------------");
        bf.append(lineSeparator);

        // The banner goes through AppLogger, while the property list below is written straight to
        // the same PrintWriter. The header and the properties therefore land together only when
        // the file was opened.
        AppLogger.print(bf.toString());
        bf.delete(0, bf.length());

        // Properties.list prints every system property in key=value form under the "System
        // Properties" header.
        System.getProperties().list(out);

        if (null != out) {
            out.flush();
        }
    }

    /**
     * ライセンスの文字列のログ出力
     * 
     */
    private void logLicense() {
        String licenseNumber = "";
        String license = null;
        // The edition code chooses the license key under which the user license number is looked
        // up.
        String licenseType = ResourceManager.getEdition();
        if (licenseType.equals("J")) {
            license = "JUDE_Community";
        } else if (licenseType.equals("T")) {
            license = "JUDE_Think";
        } else if (licenseType.equals("P")) {
            license = "JUDE_Professional";
        } else if (licenseType.equals("N")) {
            license = "JUDE_Professional_for_MODEREA";
        } else if (licenseType.equals("B")) {
            license = "JUDE_Biz";
        } else if (licenseType.equals("E")) {
            license = "JUDE_Enterprise";
        } else if (licenseType.equals("Z")) {
            license = "ZIPC-SDD@REQ";
        } else if (licenseType.equals("S")) {
            license = "JUDE_Server";
        } else if (licenseType.equals("ZS")) {
            license = "ZIPC-SDD@REQ_Server";
        }

        licenseNumber = AppContext.licenseManager.getLicenseValue(
                license, "USER_LICENSE_NO");
        String lineSeparator = System.getProperty("line.separator");
        StringBuffer bf = new StringBuffer();
        bf.append(lineSeparator);
        bf.append("----------------------------------------------------------");
        bf.append(lineSeparator);
        bf.append("LN = " + licenseNumber);
        bf.append(lineSeparator);
        bf.append("----------------------------------------------------------");
        bf.append(lineSeparator);
        // The license number is logged between dashed separator lines after the startup banner.
        AppLogger.print(bf.toString());
    }

    /**
     * プロジェクトファイルをオープンします。
     * 
     * @param args String[]
     */
    public void openFileFromArgs(String[] args) {
        // Only the first argument that looks like a project file is used. With no such argument,
        // nothing is queued.
        final File file = findProjectFile(args);
        if (file == null) {
            return;
        }

        // invokeLater defers the open until the current event-thread task has finished. During
        // startup that task is runMainSequence, so the file opens after startup completes and the
        // splash is gone.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                OpenPrjCommand openFileEvt = new OpenPrjCommand();
                openFileEvt.setProjectFile(file);
                CommandEvent evt = new CommandEvent(this,
                        0, "OpenPrj", openFileEvt,
                        0, 2);
                invokeCommand(evt);
            }
        });
    }

    private static File findProjectFile(final String[] args) {
        // An empty argument list means there is nothing to open.
        if (args.length == 0) {
            return null;
        }

        String extension = "";
        if (ResourceManager.getEdition().equals("T")) {
            extension = Project.FILE_EXTENTION_JUTH;
        } else {
            extension = Project.FILE_EXTENTION;
        }
        // The shorter form is the first four characters of the extension. An argument ending with
        // it is also accepted.
        String shortcutExtension = extension.substring(0, 4);

        // Arguments are checked in order, and the first acceptable one is returned.
        for (int i = 0; i < args.length; i++) {
            if (!args[i].endsWith(extension)
                    && !args[i].endsWith(shortcutExtension)) {
                continue;
            }
            File file = new File(args[i]);
            // Only names ending in the short form are canonicalized. If that fails, the argument
            // is skipped and the search moves on to the next one instead of giving up.
            if (args[i].endsWith(shortcutExtension)) {
                try {
                    // 短い拡張子の場合は正規化したパスを使う
                    file = new File(file.getCanonicalPath());
                } catch (IOException e) {
                    continue;
                }
            }
            return file;
        }
        return null;
    }

    /**
     * デバッグモードかどうかを返します。
     * 
     * @param args String[]
     * @return boolean デバッグモードなら true
     */
    public boolean hasDebugFlag(String[] args) {
        // The match ignores case, so "-debug" and "-DEBUG" both enable debug mode wherever they
        // appear.
        for (int i = 0; i < args.length; ++i) {
            if (args[i].equalsIgnoreCase("-Debug")) {
                return true;
            }
        }
        return false;
    }

    public void createSplash() {
        // OpenProxy で立ち上げるときはスプラッシュ不要
        if (AppContext.isOpenProxy()) {
            return;
        }

        // バックアップファイルオープンのときも不要
        if (AppContext.openingBackup) {
            return;
        }

        // A null logo path here means "no splash". Every later step depends on it being set.
        String logoPath = null;

        MultiResourceBundle resource = ResourceManager.getInstance();
        if (resource != null) {
            try {
                // The splash is shown only when the resource value is "on", compared without
                // regard to case. A missing key is treated the same as off.
                if (resource.getString("jude.splash_logo")
                        .compareToIgnoreCase("on") == 0) {
                    logoPath = resource.getString("jude.splash_logo_file");
                }
            } catch (MissingResourceException e) {
                logoPath = null;
            }
        }
        if (logoPath == null) {
            return;
        }
        splashLabel = new JLabel(AssociationGeometry.getIcon(logoPath));

        // The label, the panel and the product label share one background RGB so they read as a
        // single surface.
        splashLabel.setBackground(new Color(0xee, 0xff, 0xff));
        splashLabel.setOpaque(true);
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBackground(new Color(0xee, 0xff, 0xff));
        panel.add(splashLabel, BorderLayout.CENTER);

        JLabel productNameLabel = new JLabel(
                resource.getString("jude.splash_product_contents.label"));
        productNameLabel.setOpaque(true);
        productNameLabel.setBackground(new Color(0xee, 0xff, 0xff));
        panel.add(productNameLabel, BorderLayout.SOUTH);

        splashWindow = new JWindow();
        // Only edition "J" shows the panel with the product label underneath. Other editions show
        // the logo label alone, and the panel built above is left unused.
        if (ResourceManager.getEdition().equals("J")) {
            splashWindow.getContentPane().add(panel);
        } else {
            splashWindow.getContentPane().add(splashLabel);
        }
        // pack sizes the window to the icon, and the window must be sized before it can be
        // centred.
        splashWindow.pack();
        AssociationGeometry.centerWindow(splashWindow);
    }

    /**
     * スプラッシュ画面を表示します。
     * 
     */
    public void showSplash() {
        // It does nothing when createSplash built no window.
        if (splashWindow != null) {
            splashWindow.setVisible(true);
        }
    }

    /**
     * スプラッシュ画面を非表示にします。
     * 
     */
    public void hideSplash() {
        // Both fields are cleared after hiding, so a second call returns here and does nothing.
        if (splashWindow == null) {
            return;
        }
        splashWindow.setVisible(false);
        splashWindow = null;
        splashLabel = null;
    }

    private List<String> loadRecentFiles() {
        List<String> ret = new ArrayList<String>();

        // The same limit caps the project manager's list, so the restored entries never exceed
        // what it keeps.
        int limit = AppContext.properties
                .getDefaultInt("jude.recent_file_number");
        AppContext.projectManager.setMaxRecentFiles(limit);

        // Keys run from index 0 to limit minus 1. With a limit of 3, they are jude.recent_file_0,
        // _1 and _2.
        for (int i = 0; i < limit; ++i) {
            final String key = "jude.recent_file_" + i;
            String file = AppContext.properties.getStringWithDefault(key);
            // Empty and null entries are left out, so the list can be shorter than the limit.
            if (file != null && !file.equals("")) {
                ret.add(file);
            }
        }
        return ret;
    }

    /**
     * This follows the same scheme as loadRecentFiles, using the template keys and the template
     * limit.
     */
    private List<String> loadRecentTemplates() {
        List<String> ret = new ArrayList<String>();

        int limit = AppContext.properties
                .getDefaultInt("jude.recent_template_mm_file_number");
        AppContext.projectManager.setMaxRecentTemplates(limit);

        for (int i = 0; i < limit; ++i) {
            final String key = "jude.recent_template_mm_file_" + i;
            String file = AppContext.properties.getStringWithDefault(key);
            if (file != null && !file.equals("")) {
                ret.add(file);
            }
        }
        return ret;
    }

    private List<String> loadRecentFileDiagrams() {
        int limit = AppContext.properties
                .getDefaultInt("jude.recent_file_number");

        List<String> ret = new ArrayList<String>();

        for (int i = 0; i < limit; ++i) {
            final String key = "jude.recent_file_" + i + "_opened_diagrams";
            String value = AppContext.properties.getStringWithDefault(key);
            // Only null values are dropped here. An empty string is kept as a diagram entry.
            if (value != null) {
                ret.add(value);
            }
        }
        return ret;
    }

    public static boolean isStartupDone() {
        // This returns true only after runMainSequence has finished a successful startup.
        return startupDone;
    }

}
