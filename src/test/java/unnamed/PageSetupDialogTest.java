/*
 * Tests printing of the current class diagram end to end. The application is wired once, every
 * test gets a freshly opened class diagram on the event thread, and the print properties the tests
 * change are reset afterwards. The tests check the printer attributes built from the page
 * settings, the page counts of a book under each print mode, the grid and the position of the
 * first page. They also drive the modal print preview from outside the event thread and check the
 * message shown when no printer exists. Pages are rendered into images and judged by counting the
 * pixels that are not white.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.AppWiring;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateEntityClassCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateProjectViewCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.geom.Rectangle2D;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.util.ArrayList;
import java.util.List;

import javax.print.PrintServiceLookup;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.OrientationRequested;
import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * File &gt; Print Preview shows the class diagram last worked in on its pages, cut and scaled as
 * the print settings say (PageSetupDialog, PrintConfig); File &gt; Print without a printer says
 * so with the program's message.
 */
public class PageSetupDialogTest {

    /**
     * Property key of the diagram print mode; the scale and page-count settings are keys made by
     * adding a suffix to it, and restoreSettings resets each of them.
     */
    private static final String MODE = "basic.print.diagram.multi";

    /**
     * Set on the event thread before each test; the test of the first page reads its presentations
     * to find where the figures begin.
     */
    private UDiagram diagram;

    /**
     * Runs once for the whole class, before any test opens a diagram.
     */
    @BeforeAll
    static void wire() throws Exception {
        AppWiring.wire();
        AppWiring.installChangesPropagator();
    }

    @BeforeEach
    void newProjectWithAClass() throws Exception {
        // invokeAndWait does not return until the diagram exists and the field is set, so each
        // test starts with it in place.
        SwingUtilities.invokeAndWait(() -> diagram = AppWiring.openNewClassDiagram(1));
    }

    /**
     * The properties are shared static state, so any key a test sets would carry over to later
     * tests; a new test that sets another key needs that key reset here too.
     */
    @AfterEach
    void restoreSettings() {
        AppContext.properties.restoreDefault(MODE);
        AppContext.properties.restoreDefault(MODE + ".scale.value");
        AppContext.properties.restoreDefault(MODE + ".page.x");
        AppContext.properties.restoreDefault(MODE + ".page.y");
        AppContext.properties.restoreDefault("basic.print.grid");
        AppContext.properties.restoreDefault("basic.print.orientation");
        AppContext.properties.restoreDefault("basic.print.margin.top");
    }

    @Test
    void aLandscapePageIsAskedOfThePrinterWithItsMarginsTurnedOntoThePaper() {
        PageSetupDialog setup = new PageSetupDialog();
        // 2, reverse landscape, as a page setup may store it; the top margin lies left on paper
        AppContext.properties.setProperty("basic.print.orientation", "2");
        AppContext.properties.setProperty("basic.print.margin.top", "25");
        setup.setJobName("diagram");
        PrintRequestAttributeSet attributes = setup.buildAttributes();
        // The stored value 2 is asked of the printer as plain LANDSCAPE.
        assertEquals(OrientationRequested.LANDSCAPE, attributes.get(OrientationRequested.class));
        // The printable area's left edge in millimetres equals the 25 set as the top margin; the
        // 0.01 tolerance allows for rounding when the area's units are converted.
        assertEquals(25, ((MediaPrintableArea) attributes.get(MediaPrintableArea.class))
            .getX(MediaPrintableArea.MM), 0.01);
    }

    @Test
    void printPreviewAfterAClickInTheProjectTreePaintsTheClassOnItsPage() throws Exception {
        // The project tree is built and its first row selected before the preview runs, so the
        // preview starts with a selection in the tree rather than in the diagram.
        SwingUtilities.invokeAndWait(() -> {
            CreateProjectViewCommand tree = new CreateProjectViewCommand();
            tree.setProject(AppContext.projectManager.getProject());
            BaseApplication.getInstance().invokeCommand(tree);
            AppContext.viewManager.getProjectTreeView().getHost().getComponent().setSelectionRow(0);
        });
        // The preview is modal: the menu's command runs later, and the test works in its dialog.
        SwingUtilities.invokeLater(() -> run("PrintPreview"));
        // The test thread can still reach the event thread here, because a modal dialog keeps
        // dispatching events while it blocks the command that opened it.
        PrintPreviewDialog preview = waitForPreview();
        SwingUtilities.invokeAndWait(() -> {
            List<PagePreviewLabel> pages = new ArrayList<PagePreviewLabel>();
            // Exactly one page is expected, because a diagram with one class fits on one page
            // under the default settings.
            collect(preview, PagePreviewLabel.class, pages);
            assertEquals(1, pages.size());
            PagePreviewLabel page = pages.get(0);
            BufferedImage image = new BufferedImage(page.getWidth(), page.getHeight(),
                BufferedImage.TYPE_INT_RGB);
            page.paint(image.createGraphics());
            // Only pixels inside the printable area count, at the scale the preview uses for the
            // format PageSetupDialog holds, so headers in the margin cannot make up the 20 pixels.
            assertTrue(inkInPrintableArea(image, PageSetupDialog.pageFormat) > 20);
            // The Close button ends the dialog's modal loop; whether it has gone is checked in a
            // later event.
            closeButton(preview).doClick();
        });
        SwingUtilities.invokeAndWait(() -> assertTrue(!preview.isShowing()));
    }

    @Test
    void aLargeDiagramFitsOnePageButTakesSeveralAtFullSize() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            CreateEntityClassCommand far = new CreateEntityClassCommand();
            // A class this far from the origin makes the diagram much larger than one page at full
            // size.
            far.setLocation(new Pnt2d(3000, 2000));
            BaseApplication.getInstance().invokeCommand(far);
            DiagramView view = AppContext.viewManager.getCurrentDiagramView();

            // Under the default print mode the whole diagram fits one page.
            assertEquals(1, new DiagramPageSetup(view).createBook().getNumberOfPages());

            AppContext.properties.setInt(MODE, PrintConfig.MODE_SCALE);
            AppContext.properties.setDouble(MODE + ".scale.value", 100);
            // A new DiagramPageSetup is built after each settings change, so each book is laid out
            // from the properties as they stand.
            int fullSize = new DiagramPageSetup(view).createBook().getNumberOfPages();
            // Nine is a loose lower bound for the page count at 100%, so the test does not rest on
            // the exact paper size.
            assertTrue(fullSize >= 9, "pages at 100%: " + fullSize);

            AppContext.properties.setInt(MODE, PrintConfig.MODE_PAGES);
            AppContext.properties.setInt(MODE + ".page.x", 2);
            AppContext.properties.setInt(MODE + ".page.y", 2);
            int twoByTwo = new DiagramPageSetup(view).createBook().getNumberOfPages();
            // A 2 x 2 layout gives more than one page but never more than four; any count in that
            // range passes.
            assertTrue(twoByTwo > 1 && twoByTwo <= 4, "pages on 2 x 2: " + twoByTwo);
        });
    }

    @Test
    void thePagesShowTheEditorsGridOnlyWhenThePrintSettingsAskForIt() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // A class further away, so that the grid spans the page.
            CreateEntityClassCommand far = new CreateEntityClassCommand();
            far.setLocation(new Pnt2d(600, 400));
            BaseApplication.getInstance().invokeCommand(far);
            DiagramView view = AppContext.viewManager.getCurrentDiagramView();
            // The same page is rendered twice, once before the grid setting is turned on and once
            // after; the grid has to add more than 100 pixels that are not white.
            int without = ink(new DiagramPageSetup(view).createBook());
            AppContext.properties.setBoolean("basic.print.grid", true);
            int with = ink(new DiagramPageSetup(view).createBook());
            assertTrue(with > without + 100, without + " / " + with);
        });
    }

    @Test
    void theFirstPageBeginsAtTheFiguresOfADiagramOpenedEmpty() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            CreateEntityClassCommand far = new CreateEntityClassCommand();
            far.setLocation(new Pnt2d(600, 400));
            BaseApplication.getInstance().invokeCommand(far);
            DiagramView view = AppContext.viewManager.getCurrentDiagramView();
            // The first rectangle of the page list, laid out with the format the settings give, is
            // in diagram coordinates.
            Rectangle2D page = (Rectangle2D) ((DiagramView2) view.getFrame())
                .getPrintPages(new DiagramPageSetup(view).loadPageFormat()).get(0);
            // The top left of the figures, as a diagram reopened from its file is cut: the
            // diagram's origin, where no figure is, is not printed.
            double left = Double.MAX_VALUE;
            double top = Double.MAX_VALUE;
            // The smallest x and smallest y over all figures give their top left corner; with no
            // figures both would stay at Double.MAX_VALUE and the asserts would fail.
            for (Object p : diagram.getPresentations()) {
                left = Math.min(left, ((IJomtPresentation) p).getBoundsRect().getX());
                top = Math.min(top, ((IJomtPresentation) p).getBoundsRect().getY());
            }
            // Compared without a tolerance: the page has to start exactly at the figures' top
            // left, not at the diagram origin.
            assertEquals(left, page.getX());
            assertEquals(top, page.getY());
        });
    }

    /** Counts the pixels that are not white on the first page of the book, printed at 1:1. */
    public static int ink(Book book) {
        // The image is one pixel per unit of the page format, and its size is truncated to whole
        // pixels.
        PageFormat format = book.getPageFormat(0);
        BufferedImage image = new BufferedImage((int) format.getWidth(),
            (int) format.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        // Filled white first, so only what the printable draws is counted as ink.
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        try {
            book.getPrintable(0).print(g, format, 0);
        } catch (PrinterException e) {
            // A PrinterException fails the test and carries the original exception as its cause.
            throw new AssertionError(e);
        }
        int ink = 0;
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                // The mask drops the alpha byte, so only the colour decides whether a pixel
                // counts.
                if ((image.getRGB(x, y) & 0xFFFFFF) != 0xFFFFFF) {
                    ink++;
                }
            }
        }
        return ink;
    }

    @Test
    void printWithoutAPrinterTellsTheUser() throws Exception {
        // The test is skipped, not failed, on a machine where any print service is found, since
        // the message appears only when there is no printer.
        Assumptions.assumeTrue(PrintServiceLookup.lookupPrintServices(null, null).length == 0,
            "a printer is installed");
        // AppWiring.answering returns the messages gathered while the Print command ran; exactly
        // one is expected.
        List<String> messages = AppWiring.answering(() -> run("Print"));
        assertEquals(1, messages.size());
        // The expected text is read from the application's resources, so the check holds in any
        // language the resources provide.
        assertEquals(ResourceManager.getAppResources().getString("tell_printer_err.message"),
            messages.get(0));
    }

    /**
     * Counts the pixels that are not white inside the printable area of the page, drawn at the
     * preview's scale; the headers lie outside it, in the margin.
     */
    private static int inkInPrintableArea(BufferedImage image, PageFormat format) {
        // The printable rectangle is scaled to image pixels and pulled in by at least one pixel on
        // each side. For example, with imageable x 72, width 451 and scale 0.5, x0 = ceil(36) + 1
        // = 37 and x1 = (int) 261.5 - 1 = 260. x1 and y1 are also capped at the image size.
        double s = PrintPreviewDialog.getPrintScale();
        int x0 = (int) Math.ceil(format.getImageableX() * s) + 1;
        int y0 = (int) Math.ceil(format.getImageableY() * s) + 1;
        int x1 = Math.min(image.getWidth(), (int) ((format.getImageableX()
            + format.getImageableWidth()) * s) - 1);
        int y1 = Math.min(image.getHeight(), (int) ((format.getImageableY()
            + format.getImageableHeight()) * s) - 1);
        int ink = 0;
        for (int y = y0; y < y1; y++) {
            for (int x = x0; x < x1; x++) {
                if ((image.getRGB(x, y) & 0xFFFFFF) != 0xFFFFFF) {
                    ink++;
                }
            }
        }
        return ink;
    }

    /**
     * Polls up to 100 times, 100 ms apart, so for about ten seconds. Windows are read on the event
     * thread; if several previews are showing, the last one in Window.getWindows order is
     * returned.
     */
    private static PrintPreviewDialog waitForPreview() throws Exception {
        final PrintPreviewDialog[] found = new PrintPreviewDialog[1];
        for (int i = 0; i < 100 && found[0] == null; i++) {
            Thread.sleep(100);
            SwingUtilities.invokeAndWait(() -> {
                for (Window w : Window.getWindows()) {
                    if (w instanceof PrintPreviewDialog && w.isShowing()) {
                        found[0] = (PrintPreviewDialog) w;
                    }
                }
            });
        }
        assertTrue(found[0] != null, "no print preview shown");
        return found[0];
    }

    /**
     * The button is matched by its action command, not its text, so the label's language does not
     * matter; the first match in depth-first order is returned.
     */
    private static AbstractButton closeButton(Container dialog) {
        List<AbstractButton> buttons = new ArrayList<AbstractButton>();
        collect(dialog, AbstractButton.class, buttons);
        for (AbstractButton b : buttons) {
            if ("CLOSE".equals(b.getActionCommand())) {
                return b;
            }
        }
        throw new AssertionError("no Close button");
    }

    /**
     * Walks depth first, adding each parent before its children; a match that is itself a
     * container is still searched, so nested matches are collected too.
     */
    private static <T> void collect(Container container, Class<T> type, List<T> found) {
        for (Component child : container.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                collect((Container) child, type, found);
            }
        }
    }

    /**
     * Runs the command the way its menu item's action item runs it: by name, in an event.
     */
    private void run(String name) {
        // The command is chosen by the name carried in the event, such as "Print" or
        // "PrintPreview".
        BaseApplication.getInstance().invokeCommand(
            new CommandEvent(this, ActionEvent.ACTION_PERFORMED, name, null, 0));
    }
}
