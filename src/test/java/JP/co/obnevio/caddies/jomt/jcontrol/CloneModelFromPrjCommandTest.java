/*
 * Tests the tree's duplicate command ("CloneModelFromPrj") by selecting an element in the project
 * tree and invoking commands by name, then reading the model back on the Swing event thread.
 * Before each test a new project is built with a class Order, an attribute id typed by Order with
 * initial value "1", and a usage named "invokes" from Order to a new class Customer. Every model
 * edit runs inside invokeAndWait between beginTransaction and endTransaction on the project
 * document. The select, invoke and duplicate helpers are shared by all tests, and a test expects
 * the empty list that invoke returns through AppWiring.answering.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.jomt.AppWiring;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.ToolModesTest;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCombinedFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionOperand;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UStateInvariant;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtensionPoint;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UExpression;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UUninterpreted;
import JP.co.obnevio.caddies.uml.SimpleUML.JSimpleParameter;
import JP.co.obnevio.caddies.uml.java.JUParameter;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttribute;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClass;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleConstraint;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleExtensionPoint;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleOperation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUsage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUseCase;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import unnamed.AppContext;
import unnamed.BaseApplication;
import unnamed.DiagramView;
import unnamed.CommandEvent;
import unnamed.ModelDocument;
import unnamed.NodeUserData;
import unnamed.ProjectManager;
import unnamed.TreeExpander;

/**
 * "Duplicate" of the project tree's class popup, run as the item runs it on the class
 * selected in the tree (an attribute typed by the class follows the copy, a usage stays a
 * usage, under its name); then the rule for the copy's name, on an attribute.
 */
public class CloneModelFromPrjCommandTest {

    private UClassifier order;

    @BeforeAll
    static void wire() throws Exception {
        AppWiring.wire();
    }

    @BeforeEach
    void newProjectWithAClassOrderHoldingIdAndUsingCustomer() throws Exception {
        // Opens a new project first, so each test starts with no elements but those added below.
        invoke("CreateNewPrjSeq");
        SwingUtilities.invokeAndWait(() -> {
            // Opens a transaction on the project document, which endTransaction below closes after
            // the model is built.
            ModelDocument doc = begin();
            order = new SimpleClass(doc).createClass(ProjectManager.getCurrentModel(), "Order");
            // Order is both the owner and the type of the attribute, so a copy of Order can be
            // checked for a self-typed attribute that follows the copy.
            new SimpleAttribute(doc).createAttribute(order, order, "id")
                .setInitialValue(new UExpression(new UUninterpreted("1")));
            // The Customer class made here is later found by name with findOwned("Customer") when
            // the association test needs the usage's other end.
            new SimpleModelElement(doc, new SimpleUsage(doc).createUsage(order,
                new SimpleClass(doc).createClass(ProjectManager.getCurrentModel(), "Customer")))
                .setName("invokes");
            doc.endTransaction();
        });
    }

    @Test
    void duplicatedClassHasANewNameAndIdItsAttributeAndItsUsageUntilUndone() throws Exception {
        // The flag is set in its own transaction before selecting, so the test can check that the
        // copy keeps it.
        SwingUtilities.invokeAndWait(() -> {
            begin();
            order.setAbstract(true);
            // This is the same document that begin returns, so it closes the transaction begin
            // opened.
            AppContext.projectManager.getProject().doc.endTransaction();
        });
        select(order);

        // invoke returns the list collected by AppWiring.answering; it must be empty after the
        // duplicate command.
        assertEquals(List.of(), invoke("CloneModelFromPrj"));

        SwingUtilities.invokeAndWait(() -> {
            // The copy is named by adding "_0" to the original's name, so "Order" gives "Order_0",
            // a name that can be looked up in the model.
            UClassifier copy = (UClassifier) AppWiring.findOwned("Order_0");
            assertNotNull(copy);
            assertNotEquals(order.getId(), copy.getId());
            assertTrue(copy.isAbstract());
            // The copy lands in the same namespace as the original rather than in a new one.
            assertSame(order.getNamespace(), copy.getNamespace());
            UAttribute id = (UAttribute) copy.getStructuralFeatures().get(0);
            assertEquals("id", id.getNameString());
            // Typed by the class itself, the copied attribute is typed by the copy.
            assertSame(copy, id.getType());
            assertEquals("1", id.getInitialValue().getBody().getBody());
            // After duplication the tree selects the copy, which the duplicate helper below also
            // relies on.
            assertSame(copy, AppContext.projectView.getSelectedModel());
            assertTrue(copy.getClientDependencys().get(0) instanceof UUsage);
            assertEquals("invokes", ((UUsage) copy.getClientDependencys().get(0)).getNameString());

            // One undo removes the copy again, so the duplication counts as the document's last
            // step.
            AppContext.projectManager.getProject().doc.undo();
            assertNull(AppWiring.findOwned("Order_0"));
        });
    }

    @Test
    @Timeout(60)
    void aClassInAModelHoldingTwoPackagesOfOneNameIsNotDuplicated() throws Exception {
        // Adds two packages with the same name to the model; in that model the duplicate command
        // must leave no Order_0 behind, and the timeout stops the test if the command hangs.
        SwingUtilities.invokeAndWait(() -> CreateFromPrjCommandsTest.twoPackagesNamed("Twin"));
        select(order);

        invoke("CloneModelFromPrj");

        SwingUtilities.invokeAndWait(() -> assertNull(AppWiring.findOwned("Order_0")));
    }

    @Test
    void aDuplicatedClassesAssociationKeepsItsNameAndConstraintAndThoseOfItsEnd()
            throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            ModelDocument doc = begin();
            // The ends follow the array order, so connection 0 belongs to Order and connection 1
            // to Customer.
            UAssociation association = new SimpleAssociation(doc).createAssociation(
                new UClassifier[] {order, (UClassifier) AppWiring.findOwned("Customer")});
            SimpleConstraint constraint = new SimpleConstraint(doc);
            // The first constraint is attached to the Customer end, not to the association itself.
            constraint.createConstraint(association.getConnection(1));
            constraint.setName("Constraint0");
            new SimpleModelElement(doc, association).setName("places");
            // A new SimpleConstraint is needed for the second constraint, which is attached to the
            // association as a whole.
            constraint = new SimpleConstraint(doc);
            constraint.createConstraint(association);
            constraint.setName("ordered");
            doc.endTransaction();
        });
        select(order);

        assertEquals(List.of(), invoke("CloneModelFromPrj"));

        SwingUtilities.invokeAndWait(() -> {
            UClassifier copy = (UClassifier) AppWiring.findOwned("Order_0");
            // The copy's first association end leads to a copied association, and its name and
            // both constraints are compared with the originals'.
            UAssociation copied = ((UAssociationEnd) copy.getAssociationEnds().get(0))
                .getAssociation();
            assertEquals("Constraint0", ((UConstraint) copied.getConnection(1).getConstraints()
                .get(0)).getNameString());
            assertEquals("places", copied.getNameString());
            assertEquals("ordered", ((UConstraint) copied.getConstraints().get(0)).getNameString());
        });
    }

    @Test
    void aDuplicatedAttributeStaysInItsClassWithTheSuffixedName() throws Exception {
        // Selecting the attribute instead of the class duplicates only that feature.
        select((UAttribute) order.getStructuralFeatures().get(0));

        assertEquals(List.of(), invoke("CloneModelFromPrj"));

        SwingUtilities.invokeAndWait(() -> {
            // The copy is appended in the same class, so with only id present beforehand it sits
            // at index 1 and is named "id" plus "_0".
            assertEquals(2, order.getStructuralFeatures().size());
            assertEquals("id_0",
                ((UAttribute) order.getStructuralFeatures().get(1)).getNameString());
        });
    }

    @Test
    void aDuplicatedOperationsParameterKeepsItsNameAndArrayType() throws Exception {
        // A one-element array lets the lambda store the operation, because a local captured by a
        // lambda must be effectively final.
        UOperation[] operation = new UOperation[1];
        SwingUtilities.invokeAndWait(() -> {
            ModelDocument doc = begin();
            operation[0] = new SimpleOperation(doc).createOperation(order, "pay");
            JSimpleParameter parameter = new JSimpleParameter(doc);
            // The parameter is typed by Order, and addArray turns that type into the array type
            // the assertion reads back as "Order[]".
            parameter.createParameter(operation[0], order);
            parameter.setName("amount");
            parameter.addArray(0, -1);
            doc.endTransaction();
        });
        select(operation[0]);

        assertEquals(List.of(), invoke("CloneModelFromPrj"));

        SwingUtilities.invokeAndWait(() -> {
            // Order has no operations but pay, so after duplication pay sits at index 0 and its
            // copy "pay_0" at index 1.
            UOperation copy = (UOperation) order.getBehavioralFeatures().get(1);
            assertEquals("pay_0", copy.getNameString());
            JUParameter copied = (JUParameter) copy.getParameters().get(0);
            assertEquals("amount", copied.getNameString());
            assertEquals("Order[]", copied.getTypeString());
        });
    }

    @Test
    void aDuplicatedClassesOperationKeepsItsParameterTypedByTheCopy() throws Exception {
        // The parameter of merge is typed by Order itself, like the attribute from set-up, so the
        // class copy must retype it to the copy.
        SwingUtilities.invokeAndWait(() -> {
            ModelDocument doc = begin();
            JSimpleParameter parameter = new JSimpleParameter(doc);
            parameter.createParameter(new SimpleOperation(doc).createOperation(order, "merge"),
                order);
            parameter.setName("other");
            doc.endTransaction();
        });
        select(order);

        assertEquals(List.of(), invoke("CloneModelFromPrj"));

        SwingUtilities.invokeAndWait(() -> {
            UClassifier copy = (UClassifier) AppWiring.findOwned("Order_0");
            // The copy's first behavioral feature is its copy of merge, as Order held no other
            // operation.
            List<?> parameters = ((UOperation) copy.getBehavioralFeatures().get(0))
                .getParameters();
            assertEquals(1, parameters.size());
            assertEquals("other", ((UParameter) parameters.get(0)).getNameString());
            assertSame(copy, ((UParameter) parameters.get(0)).getType());
        });
    }

    @Test
    void aDuplicatedUseCaseGetsItsOwnExtensionPoint() throws Exception {
        UUseCase[] useCase = new UUseCase[1];
        SwingUtilities.invokeAndWait(() -> {
            ModelDocument doc = begin();
            // A use case "Pay" with one extension point, named after it is added to the use case.
            useCase[0] = new SimpleUseCase(doc).createUseCase(ProjectManager.getCurrentModel(),
                "Pay");
            SimpleExtensionPoint point = new SimpleExtensionPoint(doc);
            new SimpleUseCase(doc, useCase[0])
                .addExtensionPoint(point.createExtensionPoint(useCase[0]));
            point.setName("card refused");
            doc.endTransaction();
        });
        select(useCase[0]);

        assertEquals(List.of(), invoke("CloneModelFromPrj"));

        SwingUtilities.invokeAndWait(() -> {
            // The copy is read from the tree selection because no name lookup is used here.
            UUseCase copy = (UUseCase) AppContext.projectView.getSelectedModel();
            assertNotSame(useCase[0], copy);
            UExtensionPoint point = (UExtensionPoint) copy.getExtensionPoints().get(0);
            assertEquals("card refused", point.getNameString());
            // The copied extension point points back to the copy, not to the original use case.
            assertSame(copy, point.getUseCase());
        });
    }

    @Test
    void aDuplicatedMindMapKeepsTheWhiteOfItsTopics() throws Exception {
        // A mind map is created on Order and then duplicated; its topic fill style must survive as
        // "#ffffff".
        UDiagram copy = duplicateNewDiagram(order, "CreateMindMapDiagramFromPrj");

        SwingUtilities.invokeAndWait(
            () -> assertEquals("#ffffff", copy.getStyleMapFromKey("fill.color")));
    }

    @Test
    void aDuplicatedStatechartDiagramIsInThePackageOfItsOriginal() throws Exception {
        // The model root owns the new statechart diagram, so the copy must have the same root as
        // its namespace.
        UModelElement root = (UModelElement) ProjectManager.getCurrentModel();

        UDiagram copy = duplicateNewDiagram(root, "CreateStateChartDiagramFromPrj");

        assertSame(root, copy.getNamespace());
    }

    @Test
    void aDuplicatedSequenceDiagramIsASequenceDiagram() throws Exception {
        // The duplicate must keep the sequence diagram's type, not just be a plain diagram.
        UDiagram copy = duplicateNewDiagram((UModelElement) ProjectManager.getCurrentModel(),
            "CreateSequenceDiagramFromPrj");

        assertTrue(copy instanceof USequenceDiagram);
    }

    @Test
    void aLifelineRenamedInADuplicatedSequenceDiagramLeavesTheOriginals() throws Exception {
        // Creates a sequence diagram under the root, which becomes the current diagram view read
        // below.
        select((UModelElement) ProjectManager.getCurrentModel());
        assertEquals(List.of(), invoke("CreateSequenceDiagramFromPrj"));
        UDiagram[] diagram = new UDiagram[1];
        UMessage[] message = new UMessage[1];
        SwingUtilities.invokeAndWait(() -> {
            diagram[0] = AppContext.viewManager.getCurrentDiagramView().getDiagram();
            // Places two lifelines and an asynchronous message between them, keeping the message
            // so its sender can be checked after the copy is edited.
            message[0] = SequenceCollaborationDiagramsTest.sendMessage("CreateAsynMessage",
                diagram[0], SequenceCollaborationDiagramsTest.placeRole(diagram[0], 50),
                SequenceCollaborationDiagramsTest.placeRole(diagram[0], 300), 150).getMessage();
        });
        UDiagram copy = duplicate(diagram[0]);

        // The whole edit runs under AppWiring.answering, and the list it returns must be empty.
        assertEquals(List.of(), AppWiring.answering(() -> {
            InstancePopupItemsTest.open(copy);
            // The copy's first interaction holds the copied message, whose sender is the copied
            // lifeline.
            UMessage copied = (UMessage) ((UInteraction) ((USequenceDiagram) copy)
                .getCollaboration().getInteractions().get(0)).getMessages().get(0);
            // Types "Buyer" into the label whose NodeUserData element is the copied sender, so
            // only the lifeline in the copy is renamed.
            AppWiring.typeInPlace(label -> label.getUserData() instanceof NodeUserData
                && ((NodeUserData) label.getUserData()).getElement() == copied.getSender(),
                "Buyer");
            assertEquals("Buyer", copied.getSender().getNameString());
            // The original sender keeps its default name, which shows the copy's lifelines are
            // separate elements.
            assertEquals("Classifier Role0", message[0].getSender().getNameString());
        }));
    }

    @Test
    void aDuplicatedSequenceDiagramsFragmentsAreCopiesInTheCopysCollaborationOnItsLifeline()
            throws Exception {
        select((UModelElement) ProjectManager.getCurrentModel());
        assertEquals(List.of(), invoke("CreateSequenceDiagramFromPrj"));
        UDiagram[] diagram = new UDiagram[1];
        SwingUtilities.invokeAndWait(() -> {
            diagram[0] = AppContext.viewManager.getCurrentDiagramView().getDiagram();
            DiagramView editor = AppContext.viewManager.getCurrentDiagramView();
            IRectPresentation role = SequenceCollaborationDiagramsTest.placeRole(diagram[0], 50);
            // A point 60 below the lifeline's bottom edge at its centre x, turned into canvas
            // coordinates so the state invariant lands on that lifeline.
            Point at = ToolModesTest.canvasPoint(editor,
                new Pnt2d(role.getCenterX(), role.getMaxY() + 60));
            ToolModesTest.press(editor, "CreateStateInvariant");
            // A drag that starts and ends at the same point acts as a click with the chosen tool.
            ToolModesTest.drag(editor, at.x, at.y, at.x, at.y);
            ToolModesTest.press(editor, "CreateCombinedFragment");
            ToolModesTest.drag(editor, 300, 200, 300, 200);
        });
        UDiagram copy = duplicate(diagram[0]);

        SwingUtilities.invokeAndWait(() -> {
            // fragmentOf finds the combined fragment on each diagram, and the two must be
            // different objects.
            UModelElement original = fragmentOf(diagram[0], UCombinedFragment.class);
            UCombinedFragment copied =
                (UCombinedFragment) fragmentOf(copy, UCombinedFragment.class);
            assertNotSame(original, copied);
            // The copied fragment belongs to the copy's collaboration, and its first operand
            // encloses the copy rather than the original.
            assertSame(((USequenceDiagram) copy).getCollaboration(), copied.getNamespace());
            assertSame(copied, ((UInteractionOperand) copied.getOperands().get(0))
                .getEnclosingFragment());
            // The copied state invariant covers exactly the copy's single lifeline.
            assertEquals(List.of(fragmentOf(copy, UClassifierRole.class)), ((UInteractionFragment)
                fragmentOf(copy, UStateInvariant.class)).getCovereds());
        });
    }

    /** The element of the first figure on the diagram that shows one of the kind. */
    private static UModelElement fragmentOf(UDiagram diagram, Class<?> kind) {
        // Maps each figure to its model element and keeps the first that is an instance of the
        // kind; Optional.get throws NoSuchElementException when no figure shows one.
        List<?> shown = diagram.getPresentations();
        return shown.stream().map(p -> ((IUPresentation) p).getModel())
            .filter(kind::isInstance).findFirst().get();
    }

    @Test
    void aDuplicatedClassDiagramShowsTheConstraintOfAnAssociationEnd() throws Exception {
        UDiagram[] diagram = new UDiagram[1];
        assertEquals(List.of(), AppWiring.answering(() -> {
            // Opens the diagram the root model holds, so the created classes are drawn on it.
            diagram[0] = ProjectManager.findDiagram(ProjectManager.getCurrentModel());
            InstancePopupItemsTest.open(diagram[0]);
            for (int i = 0; i < 2; i++) {
                BaseApplication.getInstance().invokeCommand(new CommandEvent(
                    AppContext.viewManager, ActionEvent.ACTION_PERFORMED, "CreateEntityClass",
                    null, 0));
            }
            // The two new classes are the last two figures, so they are the ones joined by the
            // association.
            List<?> boxes = diagram[0].getPresentations();
            AssociationPresentation line = AppWiring.associate(diagram[0],
                (IRectPresentation) boxes.get(boxes.size() - 2),
                (IRectPresentation) boxes.get(boxes.size() - 1));
            // An anonymous subclass points the constraint command at end A of the new association
            // instead of its usual target.
            BaseApplication.getInstance().invokeCommand(new CreateConstraintCommand() {
                public UModelElement findConstraintTarget() {
                    return line.getAssociationEndA();
                }
            });
        }));
        UDiagram copy = duplicate(diagram[0]);

        SwingUtilities.invokeAndWait(() -> {
            List<?> shown = copy.getPresentations();
            // The association line is the copy's last figure, and its role-A constraint labels
            // must hold one label, "{Constraint0}".
            AssociationPresentation line = (AssociationPresentation) shown.get(shown.size() - 1);
            List<?> labels = line.getRoleConstraintPresentations(AssociationPresentation.ROLE_A);
            assertEquals(1, labels.size());
            assertEquals("{Constraint0}", ((ILabelPresentation) labels.get(0)).getLabel());
        });
    }

    @Test
    void figuresCopiedFromADuplicatedDiagramArePastedOverTheFrameOfAnother() throws Exception {
        select((UModelElement) ProjectManager.getCurrentModel());
        assertEquals(List.of(), invoke("CreateSequenceDiagramFromPrj"));
        UDiagram[] diagram = new UDiagram[1];
        SwingUtilities.invokeAndWait(() -> {
            diagram[0] = AppContext.viewManager.getCurrentDiagramView().getDiagram();
            // One lifeline gives the diagram a figure to copy besides its frame.
            SequenceCollaborationDiagramsTest.placeRole(diagram[0], 50);
        });
        UDiagram copy = duplicate(diagram[0]);
        SwingUtilities.invokeAndWait(() -> InstancePopupItemsTest.open(copy));
        // Select all and Copy act on the opened copy, then Paste acts on the reopened original.
        assertEquals(List.of(), invoke("SelectAll"));
        assertEquals(List.of(), invoke("Copy"));
        SwingUtilities.invokeAndWait(() -> InstancePopupItemsTest.open(diagram[0]));
        // The paste position 300.0,300.0 is carried in the command name after the "%".
        assertEquals(List.of(), invoke("Paste%300.0,300.0"));

        SwingUtilities.invokeAndWait(() -> {
            List<?> shown = diagram[0].getPresentations();
            // The pasted figure is the original's last figure, and its depth must be smaller than
            // the depth of that diagram's frame.
            IJomtPresentation pasted = (IJomtPresentation) shown.get(shown.size() - 1);
            assertTrue(pasted.getDepth() < ((IJomtPresentation) SimpleDiagram
                .getFramePresentation(diagram[0])).getDepth());
        });
    }

    /**
     * Adds a diagram to the element from its tree popup, the project's second diagram, then
     * duplicates the diagram from the tree.
     *
     * @return the copy, which the tree selects
     */
    private static UDiagram duplicateNewDiagram(UModelElement owner, String create)
            throws Exception {
        select(owner);
        assertEquals(List.of(), invoke(create));
        UDiagram[] diagram = new UDiagram[1];
        // Index 1 is the diagram just created, as the project already holds one diagram before it.
        SwingUtilities.invokeAndWait(() -> diagram[0] = (UDiagram) ProjectManager
            .getDiagrams(AppContext.projectManager.getProject().doc).get(1));
        return duplicate(diagram[0]);
    }

    /**
     * Duplicates the diagram from the tree.
     *
     * @return the copy, which the tree selects
     */
    private static UDiagram duplicate(UDiagram original) throws Exception {
        // Duplication acts on whatever the tree has selected, so the diagram is selected first.
        select(original);

        assertEquals(List.of(), invoke("CloneModelFromPrj"));

        UDiagram[] copy = new UDiagram[1];
        // The copy is read from the tree selection, which the duplicate command moves to the copy.
        SwingUtilities.invokeAndWait(
            () -> copy[0] = (UDiagram) AppContext.projectView.getSelectedModel());
        assertNotSame(original, copy[0]);
        return copy[0];
    }

    private static void select(UModelElement element) throws Exception {
        // Finds the element's tree node through the TreeExpander model and selects its path on the
        // event thread, which the tree-driven commands then act on.
        SwingUtilities.invokeAndWait(() -> {
            JTree tree = AppContext.projectView.getHost().getComponent();
            TreeExpander model = (TreeExpander) tree.getModel();
            tree.setSelectionPath(new TreePath(model.findElementNode(element).getPath()));
        });
    }

    /**
     * Wraps the checked exception of beginTransaction in IllegalStateException so the method can
     * be called inside Runnable lambdas; the caller must end the transaction itself.
     */
    private static ModelDocument begin() {
        ModelDocument doc = AppContext.projectManager.getProject().doc;
        try {
            doc.beginTransaction();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return doc;
    }

    private static List<String> invoke(String name) throws Exception {
        // Sends the command name as an ACTION_PERFORMED CommandEvent from the view manager and
        // returns the list AppWiring.answering gives back.
        return AppWiring.answering(() -> BaseApplication.getInstance().invokeCommand(
            new CommandEvent(AppContext.viewManager, ActionEvent.ACTION_PERFORMED, name, null, 0)));
    }
}
