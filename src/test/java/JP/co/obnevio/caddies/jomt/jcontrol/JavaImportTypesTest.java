/*
 * Imports small Java sources into the current project by writing each to a temporary directory and
 * calling the JDK's javadoc Main with the project's doclet and -appendToCurrentDoc. The results
 * are then looked up by namespace name from the current model. The class setup wires the
 * application and runs CreateNewPrjSeq so there is a current document to append to. Each test
 * checks one mapping: array dimensions as multiplicity ranges, interfaces as generalizations, type
 * variables replaced by their bounds, and an abstract class drawn in italics. All model work runs
 * on the event thread through invokeAndWait.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.AppWiring;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UStructuralFeature;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicityRange;
import JP.co.obnevio.caddies.uml.java.JUParameter;
import JP.co.obnevio.caddies.uml.java.JUPrimitive;
import JP.co.obnevio.caddies.uml.util.TypeExpression;

import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Set;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import unnamed.AppContext;
import unnamed.BaseApplication;
import unnamed.CommandEvent;
import unnamed.ProjectManager;

/**
 * The types the import doclet gives: a parameter keeps the array dimensions of its type
 * (ParameterTypeResolver), and so does a field; a class keeps the interfaces it implements, and
 * one imported again is not doubled; a type variable is taken as its bound. The doclet is run
 * with the tool as OpenJavaFileCommand runs it, since the command itself imports once a session.
 */
public class JavaImportTypesTest {

    @BeforeAll
    static void wire() throws Exception {
        AppWiring.wire();
        AppWiring.installChangesPropagator();
        // Its messages are not checked; it only has to leave a project open.
        AppWiring.answering(() -> BaseApplication.getInstance().invokeCommand(new CommandEvent(
            AppContext.viewManager, ActionEvent.ACTION_PERFORMED, "CreateNewPrjSeq", null, 0)));
    }

    @Test
    void parametersKeepTheArrayDimensionsOfTheirTypes() throws Exception {
        // A fresh directory per test; the file is passed by path, so it need not sit in a
        // directory named after its package.
        File dir = Files.createTempDirectory("java").toFile();
        File grid = new File(dir, "Grid.java");
        Files.writeString(grid.toPath(), "package geo;\npublic class Grid {\n"
            + "    public int[][] cells(String[] names, int size) {\n"
            + "        return null;\n    }\n}\n");
        // -private makes javadoc hand private and package members to the doclet too.
        String[] args = {"-private", "-doclet", "JP.co.obnevio.caddies.doclets.JavaToJudeDoclet",
            "-appendToCurrentDoc", grid.getPath()};
        SwingUtilities.invokeAndWait(() -> {
            // A run that succeeds returns.
            com.sun.tools.javadoc.Main.main(args);
            UNamespace model = ProjectManager.getCurrentModel();
            UClassifier gridClass = (UClassifier) ProjectManager.findNamespace(
                ProjectManager.findNamespace(model, "geo"), "Grid");
            // cells is the only operation, so it is behavioral feature 0.
            UOperation cells = (UOperation) gridClass.getBehavioralFeatures().get(0);
            JUParameter names = (JUParameter) cells.getParameters().get(0);
            assertEquals("String", names.getType().getNameString());
            // Each array dimension adds one range with upper -1: String[] gives one, the plain int
            // none, int[][] two.
            assertEquals(List.of(-1), uppers(names));
            JUParameter size = (JUParameter) cells.getParameters().get(1);
            assertSame(JUPrimitive.INT, size.getType());
            assertEquals(List.of(), uppers(size));
            // The return type is read as parameter 2, after the two declared ones.
            JUParameter result = (JUParameter) cells.getParameters().get(2);
            assertSame(JUPrimitive.INT, result.getType());
            assertEquals(List.of(-1, -1), uppers(result));
        });
    }

    @Test
    void fieldsKeepTheirArrayDimensionsAndClassesTheirInterfacesAndAreNotDoubled()
            throws Exception {
        File dir = Files.createTempDirectory("java").toFile();
        File book = new File(dir, "Book.java");
        // Sellable is package-private in the same file, and sell is overloaded by parameter type.
        Files.writeString(book.toPath(), "package shop;\ninterface Sellable {}\n"
            + "public class Book implements Sellable {\n    private Book[] related;\n"
            + "    void sell(int count) {}\n    void sell(String to) {}\n}\n");
        // -private is needed here for the private field related.
        String[] args = {"-private", "-doclet", "JP.co.obnevio.caddies.doclets.JavaToJudeDoclet",
            "-appendToCurrentDoc", book.getPath()};
        SwingUtilities.invokeAndWait(() -> {
            com.sun.tools.javadoc.Main.main(args);
            UNamespace shop = ProjectManager.findNamespace(ProjectManager.getCurrentModel(),
                "shop");
            UClassifier bookClass = (UClassifier) ProjectManager.findNamespace(shop, "Book");
            UStructuralFeature related =
                (UStructuralFeature) bookClass.getStructuralFeatures().get(0);
            // Type and multiplicity together print as Book[], so the dimension is held in the
            // multiplicity, not the type.
            assertEquals("Book[]",
                TypeExpression.getExpression(related.getType(), related.getMultiplicity()));
            // The implemented interface is stored as a generalization whose supertype is the
            // imported Sellable.
            UGeneralization realized = (UGeneralization) bookClass.getGeneralizations().get(0);
            assertSame(ProjectManager.findNamespace(shop, "Sellable"), realized.getSupertype());
            // Both overloads are kept, as they differ only in their parameters.
            assertEquals(2, bookClass.getBehavioralFeatures().size());
            // Imported again into the project saved and opened again, the class keeps its
            // features and relations, not doubled.
            AppWiring.saveCloseAndReopen(new File(dir, "shop.jude"));
            // The same arguments are run again against the reopened project.
            com.sun.tools.javadoc.Main.main(args);
            // Looked up again from the current model rather than reusing the earlier reference.
            bookClass = (UClassifier) ProjectManager.findNamespace(ProjectManager.findNamespace(
                ProjectManager.getCurrentModel(), "shop"), "Book");
            // Still one field, two operations and one generalization after the second import.
            assertEquals(1, bookClass.getStructuralFeatures().size());
            assertEquals(2, bookClass.getBehavioralFeatures().size());
            assertEquals(1, bookClass.getGeneralizations().size());
        });
    }

    @Test
    void anImportedAbstractClassAndItsAbstractOperationsAreDrawnInItalics() throws Exception {
        File shape = new File(Files.createTempDirectory("java").toFile(), "Shape.java");
        Files.writeString(shape.toPath(), "package art;\npublic abstract class Shape {\n"
            + "    public abstract double area();\n}\n");
        String[] args = {"-private", "-doclet", "JP.co.obnevio.caddies.doclets.JavaToJudeDoclet",
            "-appendToCurrentDoc", shape.getPath()};
        SwingUtilities.invokeAndWait(() -> {
            com.sun.tools.javadoc.Main.main(args);
            UClassifier shapeClass = (UClassifier) ProjectManager.findNamespace(
                ProjectManager.findNamespace(ProjectManager.getCurrentModel(), "art"), "Shape");
            // Dropped from the tree onto the default class diagram.
            CreateModelPresentationCommand drop = new CreateModelPresentationCommand();
            drop.setTargets(Set.of(shapeClass));
            drop.setDiagram(ProjectManager.findDiagram(ProjectManager.getCurrentModel()));
            drop.setLocation(new Pnt2d(100, 100));
            BaseApplication.getInstance().invokeCommand(drop);
            // The only presentation of the class is the box just dropped.
            ClassifierPresentation box =
                (ClassifierPresentation) shapeClass.getPresentations().get(0);
            assertTrue(box.getNameFont().isItalic());
            // For the abstract area(), element 5 of the first operation's info list is TRUE.
            assertEquals(Boolean.TRUE, ((List) box.getOperationInfos().get(0)).get(5));
        });
    }

    @Test
    void typeVariablesAreTakenAsTheirBoundsAndMakeNoClasses() throws Exception {
        File gen = new File(Files.createTempDirectory("java").toFile(), "Gen.java");
        // T has a bound and K has none, so the two cases below differ.
        Files.writeString(gen.toPath(), "package box;\nclass Gen<T extends Comparable<T>> {\n"
            + "    T value;\n    <K> K pick(K k) {\n        return k;\n    }\n}\n");
        String[] args = {"-private", "-doclet", "JP.co.obnevio.caddies.doclets.JavaToJudeDoclet",
            "-appendToCurrentDoc", gen.getPath()};
        SwingUtilities.invokeAndWait(() -> {
            com.sun.tools.javadoc.Main.main(args);
            UNamespace box = ProjectManager.findNamespace(ProjectManager.getCurrentModel(), "box");
            // Neither type variable becomes a classifier in the package.
            assertNull(ProjectManager.findNamespace(box, "T"));
            assertNull(ProjectManager.findNamespace(box, "K"));
            UClassifier genClass = (UClassifier) ProjectManager.findNamespace(box, "Gen");
            UStructuralFeature value =
                (UStructuralFeature) genClass.getStructuralFeatures().get(0);
            // T's bound Comparable<T> gives plain Comparable, without type arguments.
            assertEquals("Comparable", value.getType().getNameString());
            UOperation pick = (UOperation) genClass.getBehavioralFeatures().get(0);
            JUParameter k = (JUParameter) pick.getParameters().get(0);
            // K has no bound, so it is taken as Object.
            assertEquals("Object", k.getType().getNameString());
        });
    }

    private static List<Integer> uppers(JUParameter parameter) {
        // One upper per multiplicity range in order; a type with no dimensions gives an empty
        // list.
        return ((List<UMultiplicityRange>) parameter.getMultiplicity().getMultiplicityRanges())
            .stream().map(r -> r.getUpper()).toList();
    }
}
