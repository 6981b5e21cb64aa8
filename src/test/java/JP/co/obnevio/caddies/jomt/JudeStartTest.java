package JP.co.obnevio.caddies.jomt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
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
import unnamed.LicenseDialog;
import unnamed.LicenseFileUtil;
import unnamed.MainWindow;
import unnamed.ResourceManager;

/**
 * The start. The application is wired as Jude.startApp and initApplication wire it, with
 * the same classes in the same order, up to the licence check ({@link AppWiring}); the main
 * window must then be up with the menus the bundle names, and the licence check must refuse.
 */
public class JudeStartTest {

    /**
     * Runs once for the whole class, so both tests share one wired application and any project or
     * window state either of them leaves behind.
     */
    @BeforeAll
    static void wireUpToTheLicenceCheck() throws Exception {
        AppWiring.wire();
    }

    @Test
    void mainWindowShowsTheMenusOfTheBundle() throws Exception {
        // The casts expect the current view to be a MainWindow whose component is a JFrame; any
        // other view fails the test with a ClassCastException.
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
            // JMenu.getItem gives null for entries that are not menu items, such as separators, so
            // those are skipped.
            if (file.getItem(i) != null) {
                items.add(file.getItem(i).getText());
            }
        }
        for (String key : new String[] {"new", "open", "save", "save_as", "recent_files",
            "exit"}) {
            // The key is the failure message, so a missing item is named.
            assertTrue(items.contains(ResourceManager.getInstance().getString(
                    "managementview.menu.file." + key + ".label")), key);
        }
        // Save is on only while a project is loaded (the wiring is shared by the tests of a run,
        // so another test may have left one); New is always on.
        assertEquals(AppContext.projectManager.hasProjects(),
                findItem(file, "managementview.menu.file.save.label").isEnabled());
        assertTrue(findItem(file, "managementview.menu.file.new.label").isEnabled());
    }

    @Test
    void licenceCheckRefusesAFileAndCancelEndsTheStart() throws Exception {
        // A well-formed licence file of the edition in the home folder: its authenticity
        // can't be checked here, so it is refused, and the licence dialog is shown.
        Properties licence = new Properties();
        licence.setProperty(LicenseFileUtil.getProductName() + ".USER_TYPE", "Product");
        // Writes into the real home folder and overwrites any file already there under the
        // edition's licence file name.
        File file = new File(System.getProperty("user.home"),
                LicenseFileUtil.getLicenseFileName(ResourceManager.getEdition()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            licence.storeToXML(out, null);
        }

        // One-element arrays let the lambdas below set values, since lambdas capture only
        // effectively final locals.
        final boolean[] dialogSeen = new boolean[1];
        // The timer repeats every 200 ms on the event thread. It reaches the dialog only while
        // showing the dialog keeps events dispatched inside the invokeAndWait call below.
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
            // Stopped in finally so a failing check leaves no timer clicking Cancel on dialogs in
            // later tests.
            cancel.stop();
        }
        assertTrue(dialogSeen[0]);
        assertFalse(result[0]);
        // Even after the refusal is cancelled, validate must still report no valid licence.
        assertFalse(AppContext.licenseManager.validate());
    }

    private static AbstractButton findItem(JMenu menu, String labelKey) {
        String label = ResourceManager.getInstance().getString(labelKey);
        for (int i = 0; i < menu.getItemCount(); i++) {
            if (menu.getItem(i) != null && label.equals(menu.getItem(i).getText())) {
                return menu.getItem(i);
            }
        }
        // A missing label fails with its text rather than a NullPointerException at the caller.
        throw new AssertionError("no menu item " + label);
    }

    /**
     * Depth-first over the component tree. Only a button whose text is exactly equal is clicked.
     */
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
