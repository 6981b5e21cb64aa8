package JP.co.obnevio.caddies.jomt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.jomt.jmodel.Project;

import com.apple.eawt.ApplicationEvent;

import java.io.File;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.AppContext;
import unnamed.ModelDocument;
import unnamed.ResourceManager;

/**
 * The handlers of the Mac application menu and of the Finder run the program's commands,
 * given the stand-in's events (com.apple.eawt is macOS only): About shows the version, a file
 * opened from the Finder waits for the start and then becomes the project, and Quit asks about
 * the unsaved project first (the answer here is Cancel, so the program goes on).
 */
public class MacJudeTest {

    @TempDir
    Path dir;

    @Test
    void handlersRunTheProgramsCommands() throws Exception {
        AppWiring.wire();
        final MacJude[] mac = new MacJude[1];
        // Built on the event thread. The initializer block runs after MacJude's constructor and
        // loads the jcontrol plugins before any handler is called.
        SwingUtilities.invokeAndWait(() -> mac[0] = new MacJude() {
            {
                pluginLoader.loadPlugins("JP.co.obnevio.caddies.jomt.jcontrol");
            }
        });
        ApplicationEvent about = new ApplicationEvent(mac[0]);
        List<String> texts = AppWiring.answering(() -> mac[0].handleAbout(about));
        // Only the first text collected is checked, and it must end with the bundle's version
        // string.
        assertTrue(texts.get(0).endsWith("Version "
            + ResourceManager.getInstance().getString("jude.version")), texts.toString());
        assertTrue(about.isHandled());

        File file = dir.resolve("shop" + Project.FILE_EXTENTION).toFile();
        SampleProjects.writeShop(file);
        // Ensures a current project exists, so the next checks can tell whether the opened file
        // replaced it.
        SwingUtilities.invokeAndWait(() -> AppWiring.showNewProject());
        // Before the start is done (the licence check stops it here) the open waits for it;
        // once started, the waiting thread opens the file as openFileWhenReady does.
        mac[0].handleOpenFile(new ApplicationEvent(mac[0], file.getPath()));
        // Even after the queued work has run, the project must not yet be the file, because the
        // start is not done.
        AppWiring.answering(() -> { });
        assertNotEquals(file.getPath(), AppContext.projectManager.getProject().doc.getFilePath());
        MacJude.openFileWhenReady(file.getPath());
        AppWiring.answering(() -> { });
        ModelDocument doc = AppContext.projectManager.getProject().doc;
        assertEquals(file.getPath(), doc.getFilePath());

        // Adding a class leaves the project unsaved, which is what makes Quit ask.
        SampleProjects.addClass(doc, doc.getModel(), "Customer");
        ApplicationEvent quit = new ApplicationEvent(mac[0]);
        // Exactly one question is expected. Answering Cancel must leave the event unhandled and
        // the same document current.
        List<String> asked = AppWiring.responding(pane -> JOptionPane.CANCEL_OPTION,
            () -> mac[0].handleQuit(quit));
        assertEquals(1, asked.size());
        assertFalse(quit.isHandled());
        assertEquals(doc, AppContext.projectManager.getProject().doc);
    }
}
