/*
 * Runs the Java import command through its command name and answers its file chooser from a Swing
 * timer, while AppWiring.answering answers its message boxes and collects their texts. The
 * resulting model is then read on the event thread. Static setup runs once for the class and a new
 * project is made before each test, so every test starts from a fresh project. One test covers
 * both the successful import and the refusal of a second import. The syntax-error test calls the
 * javadoc entry point directly with the import doclet's arguments and does not go through the
 * menu.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import JP.co.obnevio.caddies.jomt.AppWiring;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UParameterDirectionKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;
import JP.co.obnevio.caddies.uml.java.JUPrimitive;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import unnamed.AppContext;
import unnamed.AppSecurity;
import unnamed.BaseApplication;
import unnamed.CommandEvent;
import unnamed.CursorManager;
import unnamed.JavaFileChooser;
import unnamed.ProjectManager;
import unnamed.TreeExpander;

/**
 * Tool &gt; Import Java... ("OpenJavaFile"), on a project made as File &gt; New makes it, picks
 * Java files in its chooser and reads them with the javadoc tool and the import doclet into the
 * current project, undoably; the import can be run once a session, so the menu's import is tried
 * once in this test run. A file with a syntax error fails the run before anything is imported.
 */
public class OpenJavaFileCommandTest {

    /**
     * Runs once for the whole class, so the wiring, the changes propagator and the security
     * manager stay in place for all three tests.
     */
    @BeforeAll
    static void wire() throws Exception {
        AppWiring.wire();
        AppWiring.installChangesPropagator();
        // As the program's start does: the guard that refuses the tool's System.exit.
        System.setSecurityManager(AppSecurity.getSecurityManager());
    }

    /**
     * A fresh project before each test means the undo and absence checks see only what that test
     * imported.
     */
    @BeforeEach
    void newProject() throws Exception {
        // As File > New does, so that the project tree is shown.
        invoke("CreateNewPrjSeq");
    }

    @Test
    void theImportAddsTheClassesUndoablyAndOnlyOnce() throws Exception {
        // Each call to write makes its own temporary folder. Square extends Shape, so the import
        // has to connect a superclass declared in a different file.
        File shape = write("Shape.java", "package geo;\n/** A shape. */\npublic class Shape {\n"
            + "    private int size;\n    public void scale(double factor) {\n    }\n}\n");
        File square = write("Square.java",
            "package geo;\npublic class Square extends Shape {\n    protected String label;\n}\n");
        // An empty list means the import finished without showing any message box.
        List<String> shown = importFiles(shape, square);
        assertEquals(List.of(), shown);
        // The model is read on the event thread after the command has returned.
        SwingUtilities.invokeAndWait(() -> {
            UNamespace geo = ProjectManager.findNamespace(ProjectManager.getCurrentModel(), "geo");
            UClassifier shapeClass = (UClassifier) ProjectManager.findNamespace(geo, "Shape");
            UClassifier squareClass = (UClassifier) ProjectManager.findNamespace(geo, "Square");
            // The javadoc comment of Shape ends up as the body of the classifier's definition.
            assertEquals("A shape.", shapeClass.getDefinition().getBody());
            // Index 0 is used because Shape declares a single field and a single method.
            UAttribute size = (UAttribute) shapeClass.getStructuralFeatures().get(0);
            assertEquals("size", size.getNameString());
            assertSame(JUPrimitive.INT, size.getType());
            assertSame(UVisibilityKind.PRIVATE, size.getVisibility());
            UOperation scale = (UOperation) shapeClass.getBehavioralFeatures().get(0);
            assertEquals("scale", scale.getNameString());
            UParameter factor = (UParameter) scale.getParameters().get(0);
            assertEquals("factor", factor.getNameString());
            assertSame(JUPrimitive.DOUBLE, factor.getType());
            // After the declared parameter, the operation holds a RETURN-kind parameter for the
            // void result, so index 1 is the return.
            UParameter result = (UParameter) scale.getParameters().get(1);
            assertSame(UParameterDirectionKind.RETURN, result.getKind());
            assertSame(JUPrimitive.VOID, result.getType());
            UGeneralization extend = (UGeneralization) squareClass.getGeneralizations().get(0);
            // The supertype is the same instance as the imported Shape, not a separate classifier
            // of the same name.
            assertSame(shapeClass, extend.getSupertype());
            UAttribute label = (UAttribute) squareClass.getStructuralFeatures().get(0);
            // String is checked by name only, because no String class was imported to compare
            // against.
            assertEquals("String", label.getType().getNameString());
            // A node in the project tree for Square shows that the tree was updated with the
            // import.
            TreeExpander tree = (TreeExpander) AppContext.projectView.getHost().getComponent()
                .getModel();
            assertNotNull(tree.findElementNode(squareClass));
            CursorManager window = AppContext.viewManager.getDiagramEditor().getCursorManager();
            // The editor's cursor is back to the default once the import has finished.
            assertEquals(Cursor.DEFAULT_CURSOR, window.getComponent().getCursor().getType());

            // A single undo removes the whole geo package, so the import of both files forms one
            // undoable step.
            AppContext.projectManager.getProject().doc.undo();
            assertNull(ProjectManager.findNamespace(ProjectManager.getCurrentModel(), "geo"));
        });
        // A second import is refused without opening the chooser.
        assertEquals(1, importFiles(shape).size());
        // The refused import brings back nothing that the undo removed.
        SwingUtilities.invokeAndWait(() -> assertNull(
            ProjectManager.findNamespace(ProjectManager.getCurrentModel(), "geo")));
    }

    @Test
    void aSyntaxErrorFailsTheToolBeforeTheDocletRuns() throws Exception {
        File good = write("Good.java", "public class Good {\n}\n");
        // Bad.java lacks the semicolon after its field, so the tool stops on a syntax error.
        File bad = write("Bad.java", "public class Bad {\n    int x\n}\n");
        // Javadoc options followed by both file paths: -private lets the doclet see private
        // members, and -doclet names the import doclet.
        String[] args = {"-private", "-doclet", "JP.co.obnevio.caddies.doclets.JavaToJudeDoclet",
            "-appendToCurrentDoc", good.getPath(), bad.getPath()};
        SwingUtilities.invokeAndWait(() -> {
            // The guard is switched off only for the direct call and switched back on in finally,
            // so a failing assertion cannot leave it off for later tests.
            AppSecurity.getSecurityManager().setEnabled(false);
            try {
                // The tool's exit after the error comes back as a SecurityException instead of
                // ending the test run.
                assertThrows(SecurityException.class, () -> com.sun.tools.javadoc.Main.main(args));
            } finally {
                AppSecurity.getSecurityManager().setEnabled(true);
            }
            // A status of 1 from the guard is the test's evidence that the tool ended with a
            // failure.
            assertEquals(1, AppSecurity.getSecurityManager().getStatus());
            // Good.java was valid too, yet nothing named Good reached the model, so the failure
            // stopped the doclet before any file was read in.
            assertNull(ProjectManager.findNamespace(ProjectManager.getCurrentModel(), "Good"));
        });
    }

    @Test
    void theChooserStartsInTheFolderOfTheLastImportAndKeepsTheFolderOfThisOne() throws Exception {
        // The two files sit in different temporary folders, so the chooser's start folder and the
        // stored folder can be told apart.
        File before = write("Old.java", "class Old {\n}\n");
        File picked = write("New.java", "class New {\n}\n");
        // Stands in for the folder remembered from an earlier import.
        AppContext.setJavaDir(before.getParent());
        SwingUtilities.invokeAndWait(() -> {
            // As the import command makes it.
            JavaFileChooser chooser = new JavaFileChooser(null, "\\");
            JFileChooser panel = find(chooser);
            assertEquals(before.getParentFile(), panel.getCurrentDirectory());
            panel.setSelectedFiles(new File[] {picked});
            // Approving the selection stores the folder of the picked file, which is checked once
            // the event thread has returned.
            panel.approveSelection();
        });
        assertEquals(picked.getParent(), AppContext.getJavaDir());
    }

    private static File write(String name, String text) throws Exception {
        // A new temporary folder for each file, so files with equal names never collide and each
        // has a parent of its own.
        File file = new File(Files.createTempDirectory("java").toFile(), name);
        Files.writeString(file.toPath(), text);
        return file;
    }

    /**
     * Runs the command as its menu item does, answering its chooser with the files and its
     * message boxes with OK.
     *
     * @return the texts of the message boxes shown
     */
    private static List<String> importFiles(File... files) throws Exception {
        // Every 100 ms, on the event thread, while the command waits on its chooser, each visible
        // JavaFileChooser gets the files and is approved. Ticks that find no chooser do nothing.
        Timer chooser = new Timer(100, e -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JavaFileChooser && w.isVisible()) {
                    JFileChooser panel = find((Container) w);
                    panel.setSelectedFiles(files);
                    panel.approveSelection();
                }
            }
        });
        chooser.start();
        try {
            return invoke("OpenJavaFile");
        } finally {
            // Stopped in finally, so the timer cannot answer choosers opened after this call, even
            // when the command throws.
            chooser.stop();
        }
    }

    private static List<String> invoke(String name) throws Exception {
        // The event comes from the view manager and carries the command name as its action
        // command. AppWiring.answering returns the texts of the message boxes it answered.
        return AppWiring.answering(() -> BaseApplication.getInstance().invokeCommand(
            new CommandEvent(AppContext.viewManager, ActionEvent.ACTION_PERFORMED, name, null, 0)));
    }

    /**
     * A depth-first search that returns the first JFileChooser among the descendants, or null if
     * there is none. A subtree that contains one is searched a second time to return it.
     */
    private static JFileChooser find(Container container) {
        for (Component child : container.getComponents()) {
            if (child instanceof JFileChooser) {
                return (JFileChooser) child;
            }
            if (child instanceof Container && find((Container) child) != null) {
                return find((Container) child);
            }
        }
        return null;
    }
}
