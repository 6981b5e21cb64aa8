/*
 * Checks the command-line runner end to end. Each test builds or draws a project, saves it to a
 * temporary directory and runs JudeRunner.main. It then parses the written XMI or XPDL file with
 * the JDK's DOM parser and compares ids, tags and references with the model objects. The
 * application is wired once before all tests, and the project it had then is put back afterwards
 * on the event thread. run captures what the runner prints, while byId, named, findOwned and names
 * turn output files and models into lookups. Tests that draw drive menu commands and palette tools
 * through command and draw inside AppWiring.answering, then save with AppWiring.saveProjectAs.
 */
package JP.co.obnevio.caddies.jomt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.extension.atelier.control.MergeReferedModelsCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.ToolModesTest;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackageImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtensionPoint;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleComment;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleExtensionPoint;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleGeneralization;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleSubsystem;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUsage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUseCase;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import unnamed.AppContext;
import unnamed.BaseApplication;
import unnamed.CommandEvent;
import unnamed.DiagramView;
import unnamed.EntityStoreListener;
import unnamed.ModelDocument;

/**
 * The xml, xpdl and refresh-with-referred-files commands of the command-line runner, run
 * through JudeRunner.main with the application wired up to the licence check (AppWiring): the
 * runner's JudeOpenAPI then works with that application. Then the error paths: a wrong argument
 * count does nothing.
 */
public class JudeRunnerTest {

    /**
     * JUnit gives each test a fresh empty directory, which aWrongArgumentCountDoesNothing relies
     * on when it lists the directory's files.
     */
    @TempDir
    Path dir;

    /** The project the application had before these tests, put back after them. */
    private static Project before;

    @BeforeAll
    static void wire() throws Exception {
        AppWiring.wire();
        before = AppContext.projectManager.getProject();
    }

    @AfterAll
    static void putBackTheProject() throws Exception {
        // The project manager is changed on the event thread, and invokeAndWait blocks until that
        // is done, so the restore is complete when this method returns.
        SwingUtilities.invokeAndWait(() -> {
            if (before != null) {
                AppContext.projectManager.setProject(before);
            } else if (AppContext.projectManager.getProject() != null) {
                AppContext.projectManager.removeProject(AppContext.projectManager.getProject());
            }
        });
    }

    /** Runs the runner and returns what it printed on standard output. */
    static String run(String... args) {
        // The real stream is kept and put back in finally, so later output is not lost even if the
        // runner throws.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            JudeRunner.main(args);
        } finally {
            System.setOut(out);
        }
        // Platform line separators become \n, so the expected strings hold everywhere; a Windows
        // "done." line followed by a carriage return and line feed compares as "done.\n".
        return printed.toString().replace(System.lineSeparator(), "\n");
    }

    /** The elements of an XMI file by xmi.id. */
    static Map<String, Element> byId(Document xmi) {
        Map<String, Element> elements = new HashMap<String, Element>();
        // "*" matches every element in document order, at any depth.
        NodeList all = xmi.getElementsByTagName("*");
        for (int i = 0; i < all.getLength(); i++) {
            Element element = (Element) all.item(i);
            if (element.hasAttribute("xmi.id")) {
                // Should an id occur twice, the later element replaces the earlier, so the map
                // holds one entry per distinct id; the count check below relies on this.
                elements.put(element.getAttribute("xmi.id"), element);
            }
        }
        return elements;
    }

    static Element named(Map<String, Element> elements, String tag, String name) {
        // Returns the first match in the map's iteration order, or null; the tests use names that
        // are unique for each tag.
        for (Element element : elements.values()) {
            if (element.getTagName().equals(tag) && name.equals(element.getAttribute("name"))) {
                return element;
            }
        }
        return null;
    }

    @Test
    void xmlWritesTheModelAsXmiNamingEachElement() throws Exception {
        File project = dir.resolve("shop.jude").toFile();
        SampleProjects.writeShop(project);
        File xmiFile = dir.resolve("shop.xmi").toFile();

        // A successful export prints exactly a start line and a done line.
        assertEquals("start to export xml...\ndone.\n",
                run(project.getPath(), "xml", xmiFile.getPath()));

        Document xmi = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xmiFile);
        Map<String, Element> elements = byId(xmi);
        // Each element is written once: as many ids as elements that carry one.
        assertEquals(elements.size(), ((Number) XPathFactory.newInstance().newXPath()
                .evaluate("count(//*[@xmi.id])", xmi, XPathConstants.NUMBER)).intValue());
        assertNotNull(named(elements, "UML:Model", "no_title"));
        assertNotNull(named(elements, "UML:Package", "shop"));
        assertNotNull(named(elements, "UML:Package", "bank"));
        assertNotNull(named(elements, "UML:Class", "Item"));
        assertNotNull(named(elements, "UML:Class", "Account"));
        assertNotNull(named(elements, "UML:Operation", "add"));
        assertEquals("Class Diagram", ((Element) xmi.getElementsByTagName("UML:Diagram").item(0))
                .getAttribute("diagramType"));
        // The type of the attribute is a reference that resolves to the data type int.
        Element count = named(elements, "UML:Attribute", "count");
        // The first child of the type wrapper is taken to be the text before the reference, so its
        // next sibling is the referring element whose xmi.idref names the data type.
        Element type = (Element) count.getElementsByTagName("UML:StructuralFeature.type").item(0)
                .getFirstChild().getNextSibling();
        assertEquals("int", elements.get(type.getAttribute("xmi.idref")).getAttribute("name"));
        Element parameter = named(elements, "UML:Parameter", "item");
        // The parameter's parent is a wrapper element inside the operation, so its grandparent
        // must be the add operation itself.
        assertEquals(named(elements, "UML:Operation", "add"),
                parameter.getParentNode().getParentNode());
        // Only the first tagged value of Account is checked, and it is expected to be owner with
        // the value alice.
        Element tag = (Element) named(elements, "UML:Class", "Account")
                .getElementsByTagName("UML:TaggedValue").item(0);
        assertEquals("owner", tag.getAttribute("tag"));
        assertEquals("alice", tag.getAttribute("value"));
    }

    @Test
    void xmlWritesTheChildAndParentOfAGeneralization() throws Exception {
        File project = dir.resolve("shop.jude").toFile();
        Project shop = SampleProjects.writeShop(project);
        // The shop package is found by name among the model's owned elements; get throws if the
        // sample has none.
        UNamespace shopPackage = (UNamespace) shop.doc.getModel().getAllOwnedElements().stream()
                .filter(e -> "shop".equals(((UModelElement) e).getNameString())).findFirst().get();
        UModelElement order = null;
        UModelElement item = null;
        // Both classes are looked up before the generalization is made, so their ids can later be
        // compared with the XMI references.
        for (Object e : shopPackage.getAllOwnedElements()) {
            if ("Order".equals(((UModelElement) e).getNameString())) {
                order = (UModelElement) e;
            } else if ("Item".equals(((UModelElement) e).getNameString())) {
                item = (UModelElement) e;
            }
        }
        // Order becomes a kind of Item, as the class diagram's Generalization tool makes it.
        new SimpleGeneralization(shop.doc).createGeneralization(
                (UGeneralizableElement) item, (UGeneralizableElement) order);
        // The change is saved back to the same file the runner then reads.
        shop.doc.saveAs(project.getPath());
        File xmiFile = dir.resolve("shop.xmi").toFile();

        run(project.getPath(), "xml", xmiFile.getPath());

        Document xmi = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xmiFile);
        Element generalization = (Element) xmi.getElementsByTagName("UML:Generalization").item(0);
        // The test expects createGeneralization's first argument, item, to be written as parent
        // and its second, order, as child.
        assertEquals(order.getId(), ((Element) generalization
                .getElementsByTagName("UML:Generalization.child").item(0)
                .getFirstChild().getNextSibling()).getAttribute("xmi.idref"));
        assertEquals(item.getId(), ((Element) generalization
                .getElementsByTagName("UML:Generalization.parent").item(0)
                .getFirstChild().getNextSibling()).getAttribute("xmi.idref"));
    }

    @Test
    void refreshTakesInTheModelOfTheReferredFileAndSavesTheProject() throws Exception {
        // The referred file holds the order process sample plus a package books with a class Book,
        // saved again after these are added.
        Project library = SampleProjects.writeOrderProcess(dir.resolve("library.jude").toFile());
        UPackageImp books = SampleProjects.addPackage(library.doc, library.doc.getModel(), "books");
        SampleProjects.addClass(library.doc, books, "Book");
        library.doc.saveAs(dir.resolve("library.jude").toString());
        Project app = SampleProjects.newProject();
        // The tagged value on the app's model names the referred file by a relative name; both
        // files sit in the same temporary directory.
        SampleProjects.addTaggedValue(app.doc, app.doc.getModel(),
                MergeReferedModelsCommand.REFERED_FILE_TAG, "library.jude");
        File appFile = dir.resolve("app.jude").toFile();
        app.doc.saveAs(appFile.getPath());

        // The changes reach the views on the event thread, whatever thread the runner runs on.
        List<Boolean> told = new ArrayList<Boolean>();
        // A one-element array lets the lambda see a flag the test can switch off after the run.
        boolean[] listening = {true};
        EntityStoreListener listener = e -> {
            if (listening[0]) {
                told.add(SwingUtilities.isEventDispatchThread());
            }
        };
        ModelDocument.register(listener);
        assertEquals("start to refresh with referred files...\ndone.\n",
                run(appFile.getPath(), "refresh-with-referred-files"));
        // Recording stops here so events from later work on the model do not land in told.
        listening[0] = false;
        // The first check proves at least one change was reported, and the second proves none came
        // off the event thread.
        assertTrue(told.contains(true), told.toString());
        assertFalse(told.contains(false), told.toString());

        // A new document loaded from disk shows what the runner saved, not any state held in
        // memory.
        ModelDocument saved = new ModelDocument();
        saved.load(appFile.getPath());
        UModel model = saved.getModel();
        UNamespace taken = (UNamespace) findOwned(model, "books");
        // The package taken in from the referred file is marked read-only in the saved project,
        // while its class is still registered with the document.
        assertTrue(((UModelElementImp) taken).readOnly);
        assertNotNull(findOwned(taken, "Book"));
        assertTrue(saved.isRegistered((UModelElementImp) findOwned(taken, "Book")));
        // The class diagram of each project is kept, the one taken in named apart.
        assertNotNull(findOwned(model, "Class Diagram0"));
        assertNotNull(findOwned(model, "Class Diagram1"));
        assertNotNull(findOwned(model, "order process"));
        model.ensureWellFormed();
        // A second refresh leaves the model well formed too.
        assertEquals("start to refresh with referred files...\ndone.\n",
                run(appFile.getPath(), "refresh-with-referred-files"));
        // Loaded afresh after the second run, since the document read after the first run no
        // longer matches the file.
        saved = new ModelDocument();
        saved.load(appFile.getPath());
        saved.getModel().ensureWellFormed();
    }

    @Test
    void aRefreshKeepsTheModelsOfEveryFileThePackageRefersTo() throws Exception {
        // Two referred files, each holding one package, are named by two tagged values with the
        // same tag on one model.
        Project books = SampleProjects.newProject();
        SampleProjects.addPackage(books.doc, books.doc.getModel(), "books");
        books.doc.saveAs(dir.resolve("books.jude").toString());
        Project films = SampleProjects.newProject();
        SampleProjects.addPackage(films.doc, films.doc.getModel(), "films");
        films.doc.saveAs(dir.resolve("films.jude").toString());
        Project app = SampleProjects.newProject();
        SampleProjects.addTaggedValue(app.doc, app.doc.getModel(),
                MergeReferedModelsCommand.REFERED_FILE_TAG, "books.jude");
        SampleProjects.addTaggedValue(app.doc, app.doc.getModel(),
                MergeReferedModelsCommand.REFERED_FILE_TAG, "films.jude");
        File appFile = dir.resolve("app.jude").toFile();
        app.doc.saveAs(appFile.getPath());

        // The refresh must take in the package of every referred file, not only one of them.
        run(appFile.getPath(), "refresh-with-referred-files");
        ModelDocument saved = new ModelDocument();
        saved.load(appFile.getPath());
        assertNotNull(findOwned(saved.getModel(), "books"));
        assertNotNull(findOwned(saved.getModel(), "films"));
    }

    static UModelElement findOwned(UNamespace namespace, String name) {
        // Returns the first owned element with the given name, or null when there is none.
        for (Object owned : (List<?>) namespace.getAllOwnedElements()) {
            if (name.equals(((UModelElement) owned).getNameString())) {
                return (UModelElement) owned;
            }
        }
        return null;
    }

    static List<String> names(Document xpdl, String tag) {
        List<String> names = new ArrayList<String>();
        NodeList elements = xpdl.getElementsByTagName(tag);
        for (int i = 0; i < elements.getLength(); i++) {
            // getAttribute gives "" for an element without a Name attribute, so unnamed entries
            // appear as empty strings.
            names.add(((Element) elements.item(i)).getAttribute("Name"));
        }
        return names;
    }

    @Test
    void xpdlWritesTheProcessesAndTheActivitiesOfTheActivityDiagrams() throws Exception {
        File project = dir.resolve("order.jude").toFile();
        SampleProjects.writeOrderProcess(project);
        File processFile = dir.resolve("process.xpdl").toFile();
        File activityFile = dir.resolve("activity.xpdl").toFile();

        assertEquals("start to export xpdl of processes...\ndone.\n",
                run(project.getPath(), "xpdl", "process", processFile.getPath()));
        assertEquals("start to export xpdl of activities...\ndone.\n",
                run(project.getPath(), "xpdl", "activity", activityFile.getPath()));

        Document process = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(processFile);
        // The process export holds exactly one WorkflowProcess, named order process.
        assertEquals(List.of("order process"), names(process, "WorkflowProcess"));
        // Activities are listed in document order; the empty names are activities written without
        // a name, around the three named actions.
        assertEquals(List.of("", "Receive order", "", "Pack", "Bill", "", ""),
                names(process, "Activity"));
        assertEquals(7, process.getElementsByTagName("Transition").getLength());
        // the sample's partitions have no lane drawn: no participants (StateToolsTest draws them)
        assertEquals(List.of(), names(process, "Participant"));
        // The first Split must be an AND split referring to two transitions, and the first Join an
        // AND join.
        Element split = (Element) process.getElementsByTagName("Split").item(0);
        assertEquals("AND", split.getAttribute("Type"));
        assertEquals(2, split.getElementsByTagName("TransitionRef").getLength());
        assertEquals("AND", ((Element) process.getElementsByTagName("Join").item(0))
                .getAttribute("Type"));

        Document activities = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(activityFile);
        // The activity export writes only the three named actions, as Application entries, and no
        // process at all.
        assertEquals(List.of("Receive order", "Pack", "Bill"), names(activities, "Application"));
        assertEquals(0, activities.getElementsByTagName("WorkflowProcess").getLength());
    }

    @Test
    void aWrongArgumentCountDoesNothing() throws Exception {
        File project = dir.resolve("shop.jude").toFile();
        SampleProjects.writeShop(project);
        File xmiFile = dir.resolve("shop.xmi").toFile();

        // xml without an output path, xml with an extra argument, and xpdl activity without an
        // output path all print only the done line.
        assertEquals("done.\n", run(project.getPath(), "xml"));
        assertEquals("done.\n", run(project.getPath(), "xml", xmiFile.getPath(), "more"));
        assertEquals("done.\n", run(project.getPath(), "xpdl", "activity"));
        // With the project path alone nothing is printed at all.
        assertEquals("", run(project.getPath()));
        assertFalse(xmiFile.exists());
        // Only the project file remains in the fresh directory, so none of these runs wrote a
        // file.
        assertEquals(List.of("shop.jude"), List.of(dir.toFile().list()));
    }

    @Test
    void xmlWritesTheClientAndSupplierOfAUsageAndANote() throws Exception {
        Project app = SampleProjects.newProject();
        UModelElement client = SampleProjects.addClass(app.doc, app.doc.getModel(), "Client");
        UModelElement supplier = SampleProjects.addClass(app.doc, app.doc.getModel(), "Supplier");
        // Client uses Supplier, as the class diagram's Usage tool makes it.
        new SimpleUsage(app.doc).createUsage(client, supplier);
        // A note on the model's diagram anchored to Client, as the Note and Note Anchor tools
        // make it: its comment belongs to no namespace.
        SimpleComment note = new SimpleComment(app.doc);
        note.createComment(null);
        // The model is annotated first and Client second; the XMI check below relies on that
        // order.
        note.addAnnotatedElement(app.doc.getModel());
        note.addAnnotatedElement(client);
        note.setName("check stock");
        File project = dir.resolve("app.jude").toFile();
        app.doc.saveAs(project.getPath());
        File xmiFile = dir.resolve("app.xmi").toFile();

        run(project.getPath(), "xml", xmiFile.getPath());

        Document xmi = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xmiFile);
        // The note is written once, among the model's elements, referring to what it annotates.
        NodeList comments = xmi.getElementsByTagName("UML:Comment");
        assertEquals(1, comments.getLength());
        Element comment = (Element) comments.item(0);
        assertEquals("check stock", comment.getAttribute("body"));
        assertEquals("UML:Model", comment.getParentNode().getParentNode().getNodeName());
        // Text nodes alternate with the reference elements, so items 1 and 3 are the first and
        // second references: the model, then Client.
        NodeList annotated = comment.getElementsByTagName("UML:Comment.annotatedElement").item(0)
                .getChildNodes();
        assertEquals(app.doc.getModel().getId(),
                ((Element) annotated.item(1)).getAttribute("xmi.idref"));
        assertEquals(client.getId(), ((Element) annotated.item(3)).getAttribute("xmi.idref"));
        // Only the first Usage is checked, since the project holds just one.
        Element usage = (Element) xmi.getElementsByTagName("UML:Usage").item(0);
        assertEquals(client.getId(), ((Element) usage.getElementsByTagName("UML:Dependency.client")
                .item(0).getFirstChild().getNextSibling()).getAttribute("xmi.idref"));
        assertEquals(supplier.getId(), ((Element) usage
                .getElementsByTagName("UML:Dependency.supplier").item(0).getFirstChild()
                .getNextSibling()).getAttribute("xmi.idref"));
    }

    @Test
    void xmlWritesASubsystemAsASubsystem() throws Exception {
        Project app = SampleProjects.newProject();
        // A subsystem, as the project tree's Add Subsystem makes it.
        UPackage subsystem = new SimpleSubsystem(app.doc).createSubsystem(app.doc.getModel());
        File project = dir.resolve("app.jude").toFile();
        app.doc.saveAs(project.getPath());
        File xmiFile = dir.resolve("app.xmi").toFile();

        run(project.getPath(), "xml", xmiFile.getPath());

        Document xmi = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xmiFile);
        // The subsystem's id must map to an element tagged UML:Subsystem, not to a plain package.
        assertEquals("UML:Subsystem", byId(xmi).get(subsystem.getId()).getTagName());
    }

    @Test
    void xmlWritesTheExtensionPointsOfAUseCase() throws Exception {
        Project app = SampleProjects.newProject();
        // A use case with an extension point, as the use case's Add Extension Point makes it.
        UUseCase pay = new SimpleUseCase(app.doc).createUseCase(app.doc.getModel(), "Pay");
        SimpleExtensionPoint simplePoint = new SimpleExtensionPoint(app.doc);
        UExtensionPoint point = simplePoint.createExtensionPoint(pay);
        // The point is created for pay, then added to it, and named afterwards, all before saving.
        new SimpleUseCase(app.doc, pay).addExtensionPoint(point);
        simplePoint.setName("card declined");
        File project = dir.resolve("app.jude").toFile();
        app.doc.saveAs(project.getPath());
        File xmiFile = dir.resolve("app.xmi").toFile();

        run(project.getPath(), "xml", xmiFile.getPath());

        Document xmi = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xmiFile);
        Element written = byId(xmi).get(point.getId());
        assertNotNull(written);
        assertEquals("UML:ExtensionPoint", written.getTagName());
        assertEquals("card declined", written.getAttribute("name"));
        // The point's grandparent, across a wrapper element, must be the use case pay.
        assertEquals(byId(xmi).get(pay.getId()), written.getParentNode().getParentNode());
    }

    /** Runs a command by name as a menu item or a palette tool runs it. */
    static void command(String name) {
        // The view manager is the event source and the command name is the action command, with no
        // modifier keys.
        BaseApplication.getInstance().invokeCommand(new CommandEvent(AppContext.viewManager,
                ActionEvent.ACTION_PERFORMED, name, null, 0));
    }

    /** Draws with the palette's tool from one point of the current diagram to another. */
    static void draw(String tool, Pnt2d from, Pnt2d to) {
        // Acts on whichever diagram view is current, so callers open a diagram first.
        DiagramView editor = AppContext.viewManager.getCurrentDiagramView();
        ToolModesTest.press(editor, tool);
        // Model points are turned into canvas pixel points before the drag; a from equal to to
        // gives a zero-length drag at one spot.
        Point start = ToolModesTest.canvasPoint(editor, from);
        Point end = ToolModesTest.canvasPoint(editor, to);
        ToolModesTest.drag(editor, start.x, start.y, end.x, end.y);
    }

    @Test
    void xmlWritesTheMessagesOfASequenceDiagram() throws Exception {
        // One-element arrays carry results out of the lambda, whose captured locals must be
        // effectively final.
        UMessage[] sent = new UMessage[1];
        AppWiring.answering(() -> {
            command("CreateNewPrjSeq");
            // Selects the first row of the project tree before the diagram command runs.
            AppContext.projectView.getHost().getComponent().setSelectionRow(0);
            command("CreateSequenceDiagramFromPrj");
            // Two lifelines and a message from the first to the second, drawn with the tools.
            USequenceDiagram diagram =
                    (USequenceDiagram) AppContext.viewManager.getCurrentDiagramView().getDiagram();
            draw("CreateClassifierRole", new Pnt2d(50, 40), new Pnt2d(50, 40));
            draw("CreateClassifierRole", new Pnt2d(250, 40), new Pnt2d(250, 40));
            List<?> shown = diagram.getPresentations();
            // The last two presentations are the two lifelines just drawn, in drawing order.
            IRectPresentation from = (IRectPresentation) shown.get(shown.size() - 2);
            IRectPresentation to = (IRectPresentation) shown.get(shown.size() - 1);
            // The message is dragged at height 150 from the first lifeline's centre x to the
            // second's.
            draw("CreateAsynMessage", new Pnt2d(from.getCenterX(), 150),
                    new Pnt2d(to.getCenterX(), 150));
            // The message read back is the first of the collaboration's first interaction, the
            // only one drawn.
            sent[0] = (UMessage) ((UInteraction) diagram.getCollaboration().getInteractions()
                    .get(0)).getMessages().get(0);
        });
        File project = dir.resolve("app.jude").toFile();
        // Saves the project the drawing built, which the runner then reads from disk.
        AppWiring.saveProjectAs(project);
        File xmiFile = dir.resolve("app.xmi").toFile();

        run(project.getPath(), "xml", xmiFile.getPath());

        Document xmi = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xmiFile);
        Element message = byId(xmi).get(sent[0].getId());
        assertNotNull(message);
        assertEquals("UML:Message", message.getTagName());
        // The sender and receiver references must carry the ids of the roles that the message
        // links.
        assertEquals(((UModelElement) sent[0].getSender()).getId(), ((Element) message
                .getElementsByTagName("UML:Message.sender").item(0).getFirstChild()
                .getNextSibling()).getAttribute("xmi.idref"));
        assertEquals(((UModelElement) sent[0].getReceiver()).getId(), ((Element) message
                .getElementsByTagName("UML:Message.receiver").item(0).getFirstChild()
                .getNextSibling()).getAttribute("xmi.idref"));
    }

    @Test
    void xmlWritesTheStatesAndTransitionsOfAStatechart() throws Exception {
        UTransition[] drawn = new UTransition[1];
        UModelElement[] machineDrawn = new UModelElement[1];
        UModelElement[] initial = new UModelElement[1];
        AppWiring.answering(() -> {
            command("CreateNewPrjSeq");
            AppContext.projectView.getHost().getComponent().setSelectionRow(0);
            command("CreateStateChartDiagramFromPrj");
            // An initial state, two states and a transition from the first state to the
            // second, drawn with the tools.
            UStateChartDiagram diagram = (UStateChartDiagram) AppContext.viewManager
                    .getCurrentDiagramView().getDiagram();
            draw("CreateInitialState", new Pnt2d(100, 300), new Pnt2d(100, 300));
            // Taken right after the initial state is drawn, while it is still the last
            // presentation.
            initial[0] = ((IUPresentation) diagram.getPresentations()
                    .get(diagram.getPresentations().size() - 1)).getModel();
            draw("CreateState", new Pnt2d(100, 100), new Pnt2d(100, 100));
            draw("CreateState", new Pnt2d(300, 100), new Pnt2d(300, 100));
            List<?> shown = diagram.getPresentations();
            // Uses the centres of the two states just drawn, so the transition runs from the first
            // to the second.
            Pnt2d from = ToolModesTest.center((IRectPresentation) shown.get(shown.size() - 2));
            Pnt2d to = ToolModesTest.center((IRectPresentation) shown.get(shown.size() - 1));
            draw("CreateTransition", from, to);
            shown = diagram.getPresentations();
            // Once drawn, the transition is the last presentation, and its model is the
            // UTransition.
            drawn[0] = (UTransition) ((IUPresentation) shown.get(shown.size() - 1)).getModel();
            machineDrawn[0] = diagram.getStateMachine();
        });
        File project = dir.resolve("app.jude").toFile();
        AppWiring.saveProjectAs(project);
        File xmiFile = dir.resolve("app.xmi").toFile();

        run(project.getPath(), "xml", xmiFile.getPath());

        Document xmi = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xmiFile);
        Map<String, Element> elements = byId(xmi);
        UStateVertex source = drawn[0].getSource();
        Element machine = elements.get(machineDrawn[0].getId());
        assertNotNull(machine);
        assertEquals("UML:StateMachine", machine.getTagName());
        // The transition's source, the first drawn state, is written as a simple state, and the
        // initial state carries kind initial.
        assertEquals("UML:SimpleState", elements.get(source.getId()).getTagName());
        assertEquals("initial", elements.get(initial[0].getId()).getAttribute("kind"));
        Element transition = elements.get(drawn[0].getId());
        // Transitions are written inside the state machine's transitions element, not among the
        // states.
        assertEquals("UML:StateMachine.transitions", transition.getParentNode().getNodeName());
        assertEquals(source.getId(), ((Element) transition
                .getElementsByTagName("UML:Transition.source").item(0).getFirstChild()
                .getNextSibling()).getAttribute("xmi.idref"));
        assertEquals(drawn[0].getTarget().getId(), ((Element) transition
                .getElementsByTagName("UML:Transition.target").item(0).getFirstChild()
                .getNextSibling()).getAttribute("xmi.idref"));
    }
}
