package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;

import JP.co.obnevio.caddies.jomt.AppWiring;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import unnamed.AppContext;
import unnamed.BaseApplication;
import unnamed.CommandEvent;

/**
 * J40: two classes and an association on a class diagram, all selected, copied and pasted at a
 * point as the popup's Paste item runs it; then the rule that a line is copied only with its
 * ends.
 */
public class PasteCommandTest {

    private UDiagram diagram;

    @BeforeAll
    static void wire() throws Exception {
        AppWiring.wire();
        AppWiring.installChangesPropagator();
    }

    @BeforeEach
    void twoClassesAndAnAssociation() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            diagram = AppWiring.openNewClassDiagram(2);
            AppWiring.associate(diagram, box(0), box(1));
        });
    }

    @Test
    void pastedCopiesAreNewElementsAtThePointUntilUndone() throws Exception {
        assertEquals(List.of(), AppWiring.answering(() -> {
            run("SelectAll");
            run("Copy");
            run("Paste%400.0,300.0");

            List shown = diagram.getPresentations();
            assertEquals(6, shown.size());
            double left = Double.MAX_VALUE;
            double top = Double.MAX_VALUE;
            for (int i = 3; i < 6; i++) {
                if (shown.get(i) instanceof IRectPresentation) {
                    left = Math.min(left, ((IJomtPresentation) shown.get(i)).getBoundsRect().getX());
                    top = Math.min(top, ((IJomtPresentation) shown.get(i)).getBoundsRect().getY());
                }
            }
            assertEquals(400.0, left, 1.0);
            assertEquals(300.0, top, 1.0);
            UAssociation copy = (UAssociation) line(1).getModel();
            assertNotSame(line(0).getModel(), copy);
            assertSame(line(1).getServer(0).getModel(), copy.getConnection(0).getType());
            assertNotSame(box(0).getModel(), copy.getConnection(0).getType());

            AppContext.projectManager.getProject().doc.undo();
            assertEquals(3, diagram.getPresentations().size());
        }));
    }

    @Test
    void aLineIsNotCopiedWithoutItsEnds() throws Exception {
        assertEquals(List.of(), AppWiring.answering(() -> {
            AppContext.clipboard.copy(diagram, new IUPresentation[] {box(0), line(0)});
            run("Paste%400.0,300.0");
            assertEquals(4, diagram.getPresentations().size());
        }));
    }

    private void run(String command) {
        BaseApplication.getInstance().invokeCommand(new CommandEvent(this,
            ActionEvent.ACTION_PERFORMED, command, null, 0));
    }

    private IRectPresentation box(int i) {
        return (IRectPresentation) diagram.getPresentations().stream()
            .filter(p -> p instanceof IRectPresentation).toList().get(i);
    }

    private AssociationPresentation line(int i) {
        return (AssociationPresentation) diagram.getPresentations().stream()
            .filter(p -> p instanceof AssociationPresentation).toList().get(i);
    }
}
