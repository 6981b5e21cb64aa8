package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import static JP.co.obnevio.caddies.jomt.jcontrol.mode.DiagramDnDModeTest.run;
import static JP.co.obnevio.caddies.jomt.jcontrol.mode.DiagramDnDModeTest.tree;
import static JP.co.obnevio.caddies.jomt.jcontrol.mode.ToolModesTest.drag;
import static JP.co.obnevio.caddies.jomt.jcontrol.mode.ToolModesTest.press;
import static org.junit.jupiter.api.Assertions.assertEquals;

import JP.co.obnevio.caddies.jomt.AppWiring;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import unnamed.AppContext;
import unnamed.DiagramView;

/**
 * The sequence palette's Combined Fragment tool places a fragment drawn unfilled, by its default
 * style, over the lifelines and messages it holds.
 */
public class CombinedFragmentToolTest {

    @BeforeAll
    static void wire() throws Exception {
        AppWiring.wire();
    }

    @Test
    void aCombinedFragmentPlacedWithThePaletteIsUnfilled() throws Exception {
        BufferedImage[] image = new BufferedImage[1];
        List<String> messages = AppWiring.answering(() -> {
            run("CreateNewPrjSeq");
            tree().setSelectionRow(0);
            run("CreateSequenceDiagramFromPrj");
            DiagramView editor = AppContext.viewManager.getCurrentDiagramView();
            press(editor, "CreateCombinedFragment");
            // A drag that starts and ends at one point acts as a click and places the fragment
            // there.
            drag(editor, 60, 60, 60, 60);
            // With nothing selected, the painted image shows only the fragment and the canvas.
            editor.clearSelection();
            image[0] = AppWiring.paintCanvas(400);
        });
        // Placing the fragment must show no message box.
        assertEquals(List.of(), messages);
        // inside the frame, below its operator's tab, the canvas shows through
        assertEquals(Color.WHITE.getRGB(), image[0].getRGB(200, 150));
    }
}
