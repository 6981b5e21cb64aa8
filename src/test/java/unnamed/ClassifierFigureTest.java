/*
 * Puts one class with a presentation on the default diagram in a setup transaction, sizes it with
 * resize, and attaches a ClassifierFigure that observes the presentation. The tests change its
 * location, size and features in transactions of their own. They check that the figure's bounds
 * equal the presentation's rectangle, also after undo, and that a label shows the new attribute.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.AppWiring;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UStructuralFeatureImp;
import JP.co.obnevio.caddies.uml.util.ChangesPropagator;
import JP.co.obnevio.caddies.uml.util.ExObservable;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The figure of a class box follows its presentation through the model store: a move, a resize
 * and their undo, made in transactions as the commands make them, and a new attribute.
 */
public class ClassifierFigureTest {

    private ModelDocument doc;

    private UClassifierImp customer;

    /**
     * Presentation of the Customer class; the figure mirrors its rectangle.
     */
    private ClassifierPresentation box;

    private ClassifierFigure figure;

    /**
     * Wires the application and installs the changes propagator once for the class, before any
     * project is made.
     */
    @BeforeAll
    static void wire() throws Exception {
        AppWiring.wire();
        AppWiring.installChangesPropagator();
    }

    @BeforeEach
    void classOnDiagram() throws Exception {
        Project project = new Project();
        project.createDefaultModel(false, true);
        doc = project.doc;
        UDiagram diagram = ProjectManager.findDiagram(doc.getModel());
        doc.beginTransaction();
        customer = new UClassifierImp();
        customer.setNameString("Customer");
        doc.register(customer);
        box = new ClassifierPresentation();
        doc.register(box);
        box.setModel(customer);
        customer.addPresentation(box);
        box.setDiagram(diagram);
        diagram.addPresentation(box);
        box.setLocation(new Pnt2d(20.0, 30.0));
        // resize fits the box to its content, so its starting size comes from the class, not from
        // the test.
        box.resize();
        doc.endTransaction();
        // Created after the setup transaction and added as an observer, so only the tests' changes
        // reach it as notifications.
        figure = new ClassifierFigure(box);
        box.addObserver(figure);
    }

    @Test
    void boxFollowsMoveAndResizeAndTheirUndo() throws Exception {
        // The figure starts with the bounds of the presentation it was made from.
        Rectangle2d before = box.getRect();
        assertEquals(before, figure.getBounds());

        doc.beginTransaction();
        // Location and size change in one transaction, so the single undo below reverts both.
        box.setLocation(new Pnt2d(100.0, 60.0));
        box.setSize(180.0, 90.0);
        doc.endTransaction();
        // Top-left (100,60), width 180, height 90, exactly as set.
        assertEquals(new Rectangle2d(100.0, 60.0, 180.0, 90.0), figure.getBounds());

        doc.undo();
        assertEquals(before, figure.getBounds());
    }

    @Test
    void newAttributeGetsALabelAndTheBoxGrows() throws Exception {
        double height = box.getHeight();
        doc.beginTransaction();
        UStructuralFeatureImp name = new UStructuralFeatureImp();
        name.setNameString("name");
        doc.register(name);
        name.setOwner(customer);
        customer.addStructuralFeature(name);
        // Without resize the box keeps its height; resize adds one row for the new attribute.
        box.resize();
        doc.endTransaction();

        // The height grows by exactly one row: h before becomes h + ROW_HEIGHT.
        assertEquals(height + ClassifierPresentation.ROW_HEIGHT, box.getHeight(), 0.001);
        assertEquals(box.getRect(), figure.getBounds());
        // The attribute's label is its visibility sign followed by its name.
        assertTrue(texts(figure).contains("+name"), texts(figure).toString());
    }

    /**
     * Text of each visible ActionLabel among the node's direct children, in child order.
     */
    private static List texts(ActionNode node) {
        List result = new ArrayList();
        for (int i = 0; i < node.getChildren().size(); i++) {
            Object child = node.getChildren().get(i);
            if (child instanceof ActionLabel && ((ActionLabel) child).isVisible()) {
                result.add(((ActionLabel) child).getText());
            }
        }
        return result;
    }
}
