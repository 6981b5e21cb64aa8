/*
 * Checks that a DiagramViewElement attached to a model document keeps its figure list in step with
 * the diagram's presentations. The test builds a default project, attaches a view to its diagram,
 * and adds an object box in one transaction. It then checks the figure's label, removes the box in
 * a second transaction and expects no figures. The UObject comes from a dynamic proxy that answers
 * only name and classifier queries.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.AppWiring;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import unnamed.ModelDocument;
import unnamed.ObjectClassFigure;
import unnamed.ProjectManager;

/**
 * The figure of a diagram mirrors the model store: an object put on the diagram in a
 * transaction gets its figure, with the name and the class in its box, and loses it when the
 * object is taken out.
 */
public class DiagramViewElementTest {

    @BeforeAll
    static void wire() throws Exception {
        AppWiring.wire();
    }

    @Test
    void objectPutOnTheDiagramGetsItsFigureAndLosesItWhenTakenOut() throws Exception {
        Project project = new Project();
        project.createDefaultModel(false, true);
        ModelDocument doc = project.doc;
        UDiagram diagram = ProjectManager.findDiagram(doc.getModel());
        DiagramViewElement view = new DiagramViewElement();
        view.initDiagram(diagram);
        // The view joins the document before any transaction opens, so the changes made inside the
        // transactions reach it.
        doc.addDiagramElement(view);

        doc.beginTransaction();
        UClassifierImp order = new UClassifierImp();
        order.setNameString("Order");
        doc.register(order);
        ObjectClassPresentation box = new ObjectClassPresentation();
        doc.register(box);
        box.setModel(object("o1", order));
        box.setDiagram(diagram);
        diagram.addPresentation(box);
        box.setLocation(new Pnt2d(100.0, 50.0));
        // The box is placed and sized before endTransaction, so the figure exists when the list is
        // read right after.
        box.resize();
        doc.endTransaction();

        List figures = view.getGraphElements();
        assertEquals(1, figures.size());
        ObjectClassFigure figure = (ObjectClassFigure) figures.get(0);
        // The label joins the object's name and its classifier's name: "o1" and "Order" give "o1 :
        // Order".
        assertEquals("o1 : Order", figure.nameLabel.getText());
        assertTrue(figure.isVisible());

        doc.beginTransaction();
        diagram.removePresentation(box);
        doc.unregister(box);
        doc.endTransaction();
        // Removing the presentation and unregistering the box in one transaction leaves the view
        // with no figure.
        assertTrue(view.getGraphElements().isEmpty());
    }

    /*
     * An object of a class with no slots (the metamodel has no object class of its own yet).
     */
    private static UObject object(String name, UClassifierImp classifier) {
        return (UObject) Proxy.newProxyInstance(UObject.class.getClassLoader(),
            new Class[] {UObject.class}, (proxy, method, args) -> {
                // Each call is dispatched by method name alone, whatever its arguments.
                switch (method.getName()) {
                    case "getNameString":
                        return name;
                    case "getAllClassifiers":
                        return Collections.singletonList(classifier);
                    case "equals":
                        // Equality and hash use identity, so a proxy equals only itself and hashes
                        // consistently in collections.
                        return proxy == args[0];
                    case "hashCode":
                        return System.identityHashCode(proxy);
                    default:
                        // Any other method declared to return List gets a fresh empty ArrayList,
                        // so a caller iterating the slots sees none. Every other method returns
                        // null.
                        return List.class.equals(method.getReturnType()) ? new ArrayList() : null;
                }
            });
    }
}
