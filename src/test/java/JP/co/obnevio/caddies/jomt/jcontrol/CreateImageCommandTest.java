/*
 * Drives the image command through the application's command dispatch on a fresh class diagram.
 * AppWiring.choosing supplies the chosen file and returns the messages reported while its block
 * runs. The first test checks four things: the picture is placed at the point set as the popup
 * location and sized from the picture; the work directory follows the file's folder; undo removes
 * the picture; and placement is correct under zoom. The second test checks that a .bmp file leaves
 * the diagram empty with no transaction left open. Wiring runs once per class, and each test opens
 * a new diagram on the Swing event thread.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import JP.co.obnevio.caddies.jomt.AppWiring;
import JP.co.obnevio.caddies.jomt.jmodel.ImagePresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.AppContext;
import unnamed.BaseApplication;
import unnamed.CommandEvent;
import unnamed.CoordinateTransform;

/**
 * An image put on a class diagram from the diagram's popup ("Insert Image..."), the file
 * chosen in the chooser, placed where the popup was opened; then a file of another kind, which
 * is not read.
 */
public class CreateImageCommandTest {

    /**
     * Static, so both tests share one folder; the two files have different names and do not clash.
     */
    @TempDir
    static Path dir;

    private UDiagram diagram;

    @BeforeAll
    static void wire() throws Exception {
        AppWiring.wire();
        AppWiring.installChangesPropagator();
    }

    @BeforeEach
    void newClassDiagram() throws Exception {
        // invokeAndWait blocks until the event thread has assigned the field, so the test body
        // never sees the previous test's diagram.
        SwingUtilities.invokeAndWait(() -> diagram = AppWiring.openNewClassDiagram(0));
    }

    @Test
    void aChosenPictureIsPlacedWhereThePopupOpenedUntilUndone() throws Exception {
        // The extension is upper case, and the test still expects the file to be placed as a
        // picture.
        File png = dir.resolve("logo.PNG").toFile();
        // A 40 by 30 picture, so the width asserted below must come from the picture itself.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        List<String> messages = AppWiring.choosing(png, () -> {
            BaseApplication.getInstance().setPoint(new Point(120, 80));
            run("CreateImage");
            ImagePresentation image = (ImagePresentation) diagram.getPresentations().get(0);
            assertNotNull(image.getImage());
            assertEquals(120.0, image.getLocation().x);
            assertEquals(80.0, image.getLocation().y);
            assertEquals(40.0, image.getWidth());
            // After the choice, the work directory is the folder that holds the chosen file.
            assertEquals(dir.toFile().getAbsolutePath(), AppContext.getWorkDir());

            // Undo empties the diagram again, so index 0 below refers to the second picture, not
            // the first.
            AppContext.projectManager.getProject().doc.undo();
            assertEquals(List.of(), diagram.getPresentations());

            // Zoomed in, the picture is shown where the popup opened too.
            run("ZoomInView");
            CoordinateTransform zoomed = AppContext.viewManager.getCurrentDiagramView()
                .getCoordinateTransform();
            run("CreateImage");
            image = (ImagePresentation) diagram.getPresentations().get(0);
            // The popup point is taken in view coordinates, so the stored location only matches
            // 120 and 80 after conversion through the zoomed transform; the tolerance absorbs
            // floating rounding.
            assertEquals(120.0, zoomed.convertX(image.getLocation().x), 0.001);
            assertEquals(80.0, zoomed.convertY(image.getLocation().y), 0.001);
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void aFileThatIsNoJpegGifOrPngIsReportedAndNothingIsPlaced() throws Exception {
        File bmp = dir.resolve("logo.bmp").toFile();
        Files.write(bmp.toPath(), new byte[] {'B', 'M'});
        List<String> messages = AppWiring.choosing(bmp, () -> {
            run("CreateImage");
            assertEquals(List.of(), diagram.getPresentations());
            // The refusal leaves no transaction open on the project's document.
            assertFalse(AppContext.projectManager.getProject().doc.isInTransaction());
        });
        assertEquals(List.of("The file could not be opened."), messages);
    }

    /**
     * Sends the named command as an ACTION_PERFORMED event whose source is the view manager.
     */
    private static void run(String command) {
        BaseApplication.getInstance().invokeCommand(new CommandEvent(AppContext.viewManager,
            ActionEvent.ACTION_PERFORMED, command, null, 0));
    }
}
