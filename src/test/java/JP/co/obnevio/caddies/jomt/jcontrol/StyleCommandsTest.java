/*
 * Each test starts from a fresh class diagram holding two entity classes side by side, which the
 * BeforeEach method builds on the Swing thread. Style commands are run by name, as name "%"
 * argument, through the application's command dispatch, and they act on what the current diagram
 * view has selected. Results are checked three ways: in the presentation's style map, in the parts
 * of its figure on the editor canvas, and by counting red pixels in a painting of the canvas. The
 * font tests answer the font dialog through AppWiring.responding, which sets the chooser's editor
 * and then returns OK.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.AppWiring;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.DiagramPopupModeTest;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.NotePresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import unnamed.ActionNode;
import unnamed.AppContext;
import unnamed.BaseApplication;
import unnamed.CommandEvent;
import unnamed.DiagramCanvas;
import unnamed.FontChooser;
import unnamed.NodeUserData;
import unnamed.SeparatorLine;
import unnamed.ShapeView;
import unnamed.StyleUtil;

/**
 * The font, color, line type and arrow items of the diagram popups, run by name on
 * the selection of a class diagram with two classes side by side.
 */
public class StyleCommandsTest {

    /**
     * Set anew before each test; box and associate read presentations from it by index.
     */
    private UDiagram diagram;

    @BeforeAll
    static void wire() throws Exception {
        AppWiring.wire();
        AppWiring.installChangesPropagator();
    }

    @BeforeEach
    void newProjectWithTwoClasses() throws Exception {
        // invokeAndWait runs the setup on the Swing thread and returns only once it has finished,
        // so each test starts with both classes in place.
        SwingUtilities.invokeAndWait(() -> {
            diagram = AppWiring.openNewClassDiagram(0);
            for (int i = 0; i < 2; i++) {
                CreateEntityClassCommand add = new CreateEntityClassCommand();
                // x is 40 for i = 0 and 240 for i = 1, both at y 40, so the classes become
                // presentations 0 and 1 without overlapping.
                add.setLocation(new Pnt2d(40 + 200 * i, 40));
                BaseApplication.getInstance().invokeCommand(add);
            }
        });
    }

    @Test
    void fontColorPaintsTheClassTextAndUndoTakesItBack() throws Exception {
        AppWiring.answering(() -> {
            UPresentation box = box(0);
            select(box);
            run("SetFontColor%#ff0000");
            assertEquals("#ff0000", box.getStyleMapFromKey("font.color"));
            // Nothing else on the canvas is red, so the count goes from above zero to zero exactly
            // when the color is applied and then undone.
            assertTrue(redPixels() > 0);

            AppContext.projectManager.getProject().doc.undo();
            // Undo removes the font.color key entirely rather than setting another value.
            assertNull(box.getStyleMapFromKey("font.color"));
            assertEquals(0, redPixels());
        });
    }

    @Test
    void lineTypeArrowAndColorChangeTheAssociationLine() throws Exception {
        AppWiring.answering(() -> {
            AssociationPresentation line = associate();
            select(line);
            // Each of the three commands is its own undo step, so the single undo below takes back
            // only the color and leaves the arrow type at "botharrow".
            run("SetLineType%dash1");
            run("SetLineArrow%botharrow");
            run("SetLineColor%#0000ff");
            assertEquals("dash1", StyleUtil.getLineType(line));
            assertEquals("botharrow", StyleUtil.getArrowType(line));
            ShapeView path = lineOf(line);
            // A non-null dash array shows that the drawn stroke is dashed.
            assertNotNull(path.getStroke().getDashArray());
            assertFalse(path.getShape(1).getBounds2D().isEmpty());
            // The mask drops the alpha byte before the RGB values are compared.
            assertEquals(0x0000ff, path.getLineColor().getRGB() & 0xffffff);

            AppContext.projectManager.getProject().doc.undo();
            assertEquals("botharrow", StyleUtil.getArrowType(line));
            assertNull(StyleUtil.getLineColor(line));
        });
    }

    @Test
    void lineColorPaintsTheFoldedCornerOfANoteAsItsOutline() throws Exception {
        AppWiring.answering(() -> {
            CreateNoteCommand create = new CreateNoteCommand();
            create.setNotePresentation(new NotePresentation());
            create.setDiagram(diagram);
            BaseApplication.getInstance().invokeCommand(create);
            // The note is the third presentation, after the two classes made in setup.
            UPresentation note = box(2);
            select(note);
            run("SetLineColor%#ff0000");
            // On a note, the line color also reaches the SeparatorLine part of its figure, not
            // only the outline.
            SeparatorLine fold = (SeparatorLine) partOf(note, SeparatorLine.class);
            assertEquals(0xff0000, fold.getLineColor().getRGB() & 0xffffff);
        });
    }

    @Test
    void aConstraintAddedToAnAssociationIsWrittenInItsFontColor() throws Exception {
        AppWiring.answering(() -> {
            AssociationPresentation line = associate();
            select(line);
            run("SetFontColor%#ff0000");
            // Before any constraint exists the association has no text, so setting the font color
            // paints no red.
            assertEquals(0, redPixels());
            Pnt2d[] ends = line.getOuterPoints();
            // The midpoint of the first and last outer points lies on the line, so a right click
            // there opens the association's popup.
            Pnt2d middle = new Pnt2d((ends[0].x + ends[ends.length - 1].x) / 2,
                (ends[0].y + ends[ends.length - 1].y) / 2);
            DiagramPopupModeTest.item(DiagramPopupModeTest.rightClick(
                AppContext.viewManager.getCurrentDiagramView(), middle),
                "CreateAssociationConstraintFromPrj").doClick();
            assertEquals(1, line.getConstraintPresentations().size());
            // The new constraint text is painted red, so the font color already stored on the
            // association applies to text added later.
            assertTrue(redPixels() > 0);
        });
    }

    @Test
    void aLineTypeTheCommandDoesNotKnowIsIgnored() throws Exception {
        AppWiring.answering(() -> {
            AssociationPresentation line = associate();
            select(line);
            // "dotted" is not a line type the command accepts, so the style stays unset and no
            // error is raised.
            run("SetLineType%dotted");
            assertNull(StyleUtil.getLineType(line));
        });
    }

    @Test
    void cancellingTheFontDialogLeavesTheFont() throws Exception {
        List<String> dialogs = AppWiring.answering(() -> {
            select(box(0));
            run("SetFont");
            assertNull(box(0).getStyleMapFromKey("font.struckthrough"));
        });
        // The font dialog is the only dialog shown, and the struck-through key stays unset.
        assertEquals(1, dialogs.size());
    }

    @Test
    void aBiggerFontWidensTheClassBox() throws Exception {
        // The width is read before the command runs so that it can be compared afterwards.
        IRectPresentation box = (IRectPresentation) box(0);
        double width = box.getWidth();
        AppWiring.responding(pane -> {
            // The size is set on the chooser's editor before OK is returned, so the command
            // applies size 24.
            FontChooser.getInstance().getEditor().setFontSize(24);
            return JOptionPane.OK_OPTION;
        }, () -> {
            select((UPresentation) box);
            run("SetFont");
        });
        assertTrue(box.getWidth() > width);
    }

    @Test
    void anItalicFontSlantsTheClassName() throws Exception {
        AppWiring.responding(pane -> {
            FontChooser.getInstance().getEditor().setFontStyle("ITALIC");
            return JOptionPane.OK_OPTION;
        }, () -> {
            select(box(0));
            run("SetFont");
        });
        assertTrue(((ClassifierPresentation) box(0)).getNameFont().isItalic());
    }

    private void run(String command) {
        BaseApplication.getInstance().invokeCommand(
            new CommandEvent(this, ActionEvent.ACTION_PERFORMED, command, null, 0));
    }

    private UPresentation box(int i) {
        // Presentations are indexed in the order they were added to the diagram.
        return (UPresentation) diagram.getPresentations().get(i);
    }

    private static void select(UPresentation presentation) {
        // Commands act on the current view's selection, so every test selects before it runs one.
        AppContext.viewManager.getCurrentDiagramView().selectPresentation(presentation);
    }

    /*
     * Draws an association between the two classes, as the association tool does.
     */
    private AssociationPresentation associate() {
        // Boxes 0 and 1 are the two classes from setup.
        return AppWiring.associate(diagram, (IRectPresentation) box(0), (IRectPresentation) box(1));
    }

    /*
     * The line part of the figure of a relation on the editor's canvas.
     */
    private static ShapeView lineOf(UPresentation presentation) {
        return (ShapeView) partOf(presentation, ShapeView.class);
    }

    /*
     * The first part of a kind in the figure of a presentation on the editor's canvas.
     */
    private static Object partOf(UPresentation presentation, Class<?> kind) {
        // Only the direct children of the first model's root are searched, each matched to the
        // presentation by identity.
        DiagramCanvas canvas = AppContext.viewManager.getCurrentDiagramView().getCanvas();
        for (Object child : canvas.getModels()[0].getRoot().getChildren()) {
            Object data = ((ActionNode) child).getUserData();
            if (data instanceof NodeUserData
                    && ((NodeUserData) data).getPresentation() == presentation) {
                for (Object part : ((ActionNode) child).getChildren()) {
                    if (kind.isInstance(part)) {
                        return part;
                    }
                }
            }
        }
        // Throwing AssertionError fails the calling test when the presentation has no drawn part
        // of that kind.
        throw new AssertionError("no part drawn for the presentation");
    }

    /*
     * Paints the editor's canvas and counts the clearly red pixels.
     */
    private static int redPixels() {
        // The loops read 400 by 400 pixels, so the painted image must be at least that large.
        BufferedImage image = AppWiring.paintCanvas(400);
        int count = 0;
        for (int x = 0; x < 400; x++) {
            for (int y = 0; y < 400; y++) {
                int rgb = image.getRGB(x, y);
                // A pixel counts when red is above 180 and green and blue are both below 90:
                // 0xff0000 (255, 0, 0) counts, while black (0, 0, 0) and a pale pink (255, 128,
                // 128) do not.
                if (((rgb >> 16) & 0xff) > 180 && ((rgb >> 8) & 0xff) < 90 && (rgb & 0xff) < 90) {
                    count++;
                }
            }
        }
        return count;
    }
}
