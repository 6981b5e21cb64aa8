package JP.co.obnevio.caddies.jomt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.uml.profile.UMLProfileManager;

import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import unnamed.AppContext;
import unnamed.AppFacade;
import unnamed.AppServices;
import unnamed.AppSettings;
import unnamed.ComponentFactory;
import unnamed.DefaultFactory;
import unnamed.ErrorHandler;
import unnamed.FactoryRegistry;
import unnamed.JudeProperties;
import unnamed.LicenseDialog;
import unnamed.LicenseFileUtil;
import unnamed.LicenseManager;
import unnamed.LogManager;
import unnamed.LogSettings;
import unnamed.MainWindow;
import unnamed.ModelElementFactory;
import unnamed.ProjectActions;
import unnamed.ProjectDocument;
import unnamed.ProjectManager2;
import unnamed.ResourceCache;
import unnamed.ResourceManager;
import unnamed.ViewManager;

/**
 * J01: the start. The application is wired as Jude.startApp and initApplication wire it, with
 * the same classes in the same order, up to the licence check; the main window must then be up
 * with the menus the bundle names, and the licence check must refuse.
 */
public class JudeStartTest {

    private static Jude app;

    @BeforeAll
    static void wireUpToTheLicenceCheck() throws Exception {
        File home = Files.createTempDirectory("home").toFile();
        System.setProperty("user.home", home.getPath());

        ResourceManager.initialize();
        SwingUtilities.invokeAndWait(() -> {
            AppContext.openProxy = false;
            AppContext.properties = new JudeProperties();
            AppContext.logManager = new LogManager();
            LogSettings.setDebug(false);
            AppContext.services = new AppServices();
            AppContext.resources = new ResourceCache();

            ProjectManager2 projectManager = ProjectManager2.getInstance();
            AppFacade appFacade = AppFacade.getInstance();
            LicenseManager licenseManager = LicenseManager.getInstance();
            DefaultFactory.getInstance();
            ModelElementFactory modelElementFactory = FactoryRegistry.getModelElementFactory();
            ViewManager viewManager = ViewManager.getInstance();
            AppContext.componentFactory = ComponentFactory.getInstance();
            AppContext.errorHandler = ErrorHandler.getInstance();
            ErrorHandler.setModelContext(modelElementFactory.getModelContext());

            AppContext.projectManager = projectManager;
            AppContext.appFacade = appFacade;
            AppContext.licenseManager = licenseManager;
            AppContext.viewManager = viewManager;
            AppContext.modelElementFactory = modelElementFactory;
            AppContext.projectActions = ProjectActions.getInstance();
            AppContext.settings = AppSettings.getInstance();
            AppContext.profileManager = UMLProfileManager.instance();

            ProjectDocument psDocument = new ProjectDocument();
            viewManager.setProjectDocument(psDocument);
            psDocument.setProjectManager(projectManager);
            psDocument.registerWith(projectManager);
            psDocument.setViewManager(viewManager);
            psDocument.setAppFacade(appFacade);

            app = new Jude() {
                {
                    pluginLoader.loadPlugins("JP.co.obnevio.caddies.jomt.jcontrol");
                }
            };
        });
    }

    @Test
    void mainWindowShowsTheMenusOfTheBundle() throws Exception {
        JFrame frame = (JFrame) ((MainWindow) AppContext.viewManager.getCurrent().getView())
                .getComponent();
        assertTrue(frame.isVisible());

        JMenuBar bar = frame.getJMenuBar();
        assertNotNull(bar);
        JMenu file = bar.getMenu(0);
        assertEquals(ResourceManager.getInstance().getString("managementview.menu.file.label"),
                file.getText());
        List<String> items = new ArrayList<String>();
        for (int i = 0; i < file.getItemCount(); i++) {
            if (file.getItem(i) != null) {
                items.add(file.getItem(i).getText());
            }
        }
        for (String key : new String[] {"new", "open", "save", "save_as", "recent_files",
            "exit"}) {
            assertTrue(items.contains(ResourceManager.getInstance().getString(
                    "managementview.menu.file." + key + ".label")), key);
        }
        // No project is loaded yet: Save is off, New is on.
        assertFalse(findItem(file, "managementview.menu.file.save.label").isEnabled());
        assertTrue(findItem(file, "managementview.menu.file.new.label").isEnabled());
    }

    @Test
    void licenceCheckRefusesAFileAndCancelEndsTheStart() throws Exception {
        // A well-formed licence file of the edition in the home folder: its authenticity
        // can't be checked here, so it is refused, and the licence dialog is shown.
        Properties licence = new Properties();
        licence.setProperty(LicenseFileUtil.getProductName() + ".USER_TYPE", "Product");
        File file = new File(System.getProperty("user.home"),
                LicenseFileUtil.getLicenseFileName(ResourceManager.getEdition()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            licence.storeToXML(out, null);
        }

        final boolean[] dialogSeen = new boolean[1];
        Timer cancel = new Timer(200, e -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof LicenseDialog && w.isVisible()) {
                    dialogSeen[0] = true;
                    clickButton((LicenseDialog) w, "Cancel");
                }
            }
        });
        cancel.start();
        final boolean[] result = new boolean[1];
        try {
            SwingUtilities.invokeAndWait(() -> result[0] = AppContext.licenseManager.checkLicense());
        } finally {
            cancel.stop();
        }
        assertTrue(dialogSeen[0]);
        assertFalse(result[0]);
        assertFalse(AppContext.licenseManager.validate());
    }

    private static AbstractButton findItem(JMenu menu, String labelKey) {
        String label = ResourceManager.getInstance().getString(labelKey);
        for (int i = 0; i < menu.getItemCount(); i++) {
            if (menu.getItem(i) != null && label.equals(menu.getItem(i).getText())) {
                return menu.getItem(i);
            }
        }
        throw new AssertionError("no menu item " + label);
    }

    private static void clickButton(java.awt.Container c, String text) {
        for (java.awt.Component child : c.getComponents()) {
            if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) {
                ((AbstractButton) child).doClick();
                return;
            }
            if (child instanceof java.awt.Container) {
                clickButton((java.awt.Container) child, text);
            }
        }
    }
}
