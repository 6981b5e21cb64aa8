/*
 * Builds, in one model transaction, two class boxes joined by an association on the default
 * diagram, then wraps the association's presentation in an AssociationElement that observes it.
 * The figure is created and added as an observer only after the setup transaction ends. Each test
 * then makes its change in a transaction of its own and reads the figure: its end points after a
 * class moves and after undo, the head drawn for a composite end, and the visible labels beside an
 * end.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.jomt.AppWiring;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEndImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;
import JP.co.obnevio.caddies.uml.util.ChangesPropagator;
import JP.co.obnevio.caddies.uml.util.ExObservable;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The figure of an association follows the classes at its ends when one of them is moved
 * through the model store, and draws its ends as the model's ends are.
 */
public class AssociationElementTest {

    /**
     * Model store of the project created for each test; every change below is made between its
     * beginTransaction and endTransaction.
     */
    private ModelDocument doc;

    private UDiagram diagram;

    private ClassifierPresentation order;

    private ClassifierPresentation item;

    /**
     * End of the association typed by the Order class; the tests change its aggregation and its
     * multiplicity.
     */
    private UAssociationEndImp orderEnd;

    private AssociationPresentation line;

    /**
     * Figure under test, observing line.
     */
    private AssociationElement figure;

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
    void twoClassesJoined() throws Exception {
        Project project = new Project();
        project.createDefaultModel(false, true);
        doc = project.doc;
        // Default diagram of the new model, on which both boxes and the line are placed.
        diagram = ProjectManager.findDiagram(doc.getModel());
        doc.beginTransaction();
        order = box("Order", 0.0);
        item = box("Item", 300.0);
        UAssociationImp association = new UAssociationImp();
        doc.register(association);
        // Order's end is kept for the tests; the Item end is made the same way but is not needed
        // afterwards.
        orderEnd = end(association, order);
        end(association, item);
        // The presentation is tied both ways, to its association and to the diagram; source and
        // target fix which box the line starts at.
        line = new AssociationPresentation();
        doc.register(line);
        line.setModel(association);
        association.addPresentation(line);
        line.setDiagram(diagram);
        diagram.addPresentation(line);
        line.setSourcePresentation(order);
        line.setTargetPresentation(item);
        doc.endTransaction();
        // Made after endTransaction, then registered as an observer so that the tests'
        // transactions reach it.
        figure = new AssociationElement(line);
        line.addObserver(figure);
    }

    /**
     * Makes a named class with a presentation at (x, 100), 100 wide and 60 high; with y 100 and
     * height 60 the box's centre line is y 130, which the line's end points use.
     */
    private ClassifierPresentation box(String name, double x) {
        UClassImp c = new UClassImp();
        c.setNameString(name);
        doc.register(c);
        ClassifierPresentation p = new ClassifierPresentation();
        doc.register(p);
        p.setModel(c);
        c.addPresentation(p);
        p.setDiagram(diagram);
        diagram.addPresentation(p);
        p.setLocation(new Pnt2d(x, 100.0));
        // A box sized by hand, as a user's resize leaves it, keeps its size.
        p.setAutoResize(false);
        p.setSize(100.0, 60.0);
        return p;
    }

    /**
     * Makes an association end typed by the box's class and links it with the association in both
     * directions.
     */
    private UAssociationEndImp end(UAssociationImp association, ClassifierPresentation box) {
        UAssociationEndImp e = new UAssociationEndImp();
        doc.register(e);
        e.setType((UClassifier) box.getModel());
        e.setAssociation(association);
        association.addConnection(e);
        return e;
    }

    @Test
    void lineFollowsAMovedClass() throws Exception {
        // Order spans x 0..100 and Item x 300..400, both y 100..160, so the line runs from Order's
        // right edge (100,130) to Item's left edge (300,130).
        Pnt2d[] before = figure.line.getPoints();
        assertEquals(new Pnt2d(100.0, 130.0), before[0]);
        assertEquals(new Pnt2d(300.0, 130.0), before[before.length - 1]);

        doc.beginTransaction();
        // Moving Item by (100,200) puts its corner at (400,300); its centre y is 300+30=330 and
        // its left edge x is 400, where the line must now end, lower than its start.
        item.move(new Vec2d(100.0, 200.0));
        doc.endTransaction();

        Pnt2d[] after = figure.line.getPoints();
        Pnt2d last = after[after.length - 1];
        assertEquals(400.0, last.x, 0.001);
        assertTrue(after[0].y < last.y);
        assertEquals(330.0, item.getCenterY(), 0.001);

        // Undo reverts the move through the store, and the figure's second point goes back to
        // Item's old left edge.
        doc.undo();
        assertEquals(new Pnt2d(300.0, 130.0), figure.line.getPoints()[1]);
    }

    @Test
    void compositeEndGetsAFilledDiamond() throws Exception {
        doc.beginTransaction();
        // The aggregation is set on the Order end, the line's source, so it decides the head at
        // the line's start.
        orderEnd.setAggregation(UAggregationKind.COMPOSITE);
        doc.endTransaction();
        assertEquals(ShapeView.FILLED_DIAMOND, figure.getStartHead());
    }

    @Test
    void endMultiplicityIsWrittenBesideIt() throws Exception {
        doc.beginTransaction();
        // The multiplicity is set through SimpleAssociationEnd inside a transaction, so the figure
        // learns of it like any other model change.
        new SimpleAssociationEnd(doc, orderEnd).setMultiplicity("0..1");
        doc.endTransaction();
        assertTrue(texts().contains("0..1"), texts().toString());
    }

    /**
     * Text of each visible ActionLabel among the figure's direct children, in child order; hidden
     * labels are left out, so a label that exists but is not shown does not count.
     */
    private List texts() {
        List texts = new ArrayList();
        for (int i = 0; i < figure.getChildren().size(); i++) {
            Object child = figure.getChildren().get(i);
            if (child instanceof ActionLabel && ((ActionLabel) child).isVisible()) {
                texts.add(((ActionLabel) child).getText());
            }
        }
        return texts;
    }
}
