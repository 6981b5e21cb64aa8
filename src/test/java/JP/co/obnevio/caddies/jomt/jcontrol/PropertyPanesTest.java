/*
 * Drives the property pane as a user would: each test builds a model with commands run through
 * BaseApplication, selects or shows an element, picks a tab of the pane and sets text in a page's
 * field before posting Enter or a lost focus. tabs() and page() read whatever pane the view
 * manager targets at that moment, so they only give the right page after the selection or
 * showElement that fills it. Every test runs its steps inside AppWiring.answering, which returns
 * the messages shown. Most tests assert that list is empty, while the refusal tests expect exactly
 * the ErrorHandler message.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.jomt.AppWiring;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.ToolModesTest;
import JP.co.obnevio.caddies.jomt.jmodel.ActionStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.NotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.SimpleStatePresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagramImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClass;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePackage;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import unnamed.ActionLabel;
import unnamed.ActionNode;
import unnamed.AppContext;
import unnamed.AssociationEndPanel;
import unnamed.AttributePropertyPanel;
import unnamed.BaseApplication;
import unnamed.CommandEvent;
import unnamed.DiagramView;
import unnamed.ErrorHandler;
import unnamed.GeneralPage;
import unnamed.ModelDocument;
import unnamed.NodeAttributePanel;
import unnamed.NodeUserData;
import unnamed.NoteEditorPanel;
import unnamed.OptionTabbedPane;
import unnamed.ParameterPanel;
import unnamed.ProjectManager;
import unnamed.StateEntryPanel;
import unnamed.TextMetrics;

/**
 * Each element selected shows the pane of its kind, whose pages edit it as the
 * user types: the root model's name, a note's text, an association end's role, multiplicity and
 * navigability, an operation's parameters (Add, name and type) and an action state's entry.
 * Undo of the element shown empties the view.
 */
public class PropertyPanesTest {

    /**
     * Wiring is done once for the whole class, and there is no per-test reset, so each test starts
     * by opening its own project or diagram.
     */
    @BeforeAll
    static void wire() throws Exception {
        AppWiring.wire();
        AppWiring.installChangesPropagator();
    }

    @Test
    void theModelANoteAnAssociationAndAnOperationAreEditedInTheirPanes() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            // The two classes sit at indexes 0 and 1 and take the default names Class0 and Class1,
            // which the typed "Class1[]" below relies on.
            UDiagram diagram = AppWiring.openNewClassDiagram(2);
            DiagramView view = AppContext.viewManager.getCurrentDiagramView();
            IRectPresentation order = (IRectPresentation) diagram.getPresentations().get(0);
            IRectPresentation item = (IRectPresentation) diagram.getPresentations().get(1);

            // The root model is shown without any diagram selection; tab 0 is then the
            // GeneralPage, and posting Enter on its name field applies the name.
            AppContext.viewManager.getPropertyView().showElement(ProjectManager.getCurrentModel());
            type(((GeneralPage) page(0)).nameField, "Shop");
            assertEquals("Shop", ProjectManager.getCurrentModel().getNameString());

            NotePresentation note = new NotePresentation();
            // Both dimensions take the default width, so the note starts out square.
            note.setSize(note.getDefaultWidth(), note.getDefaultWidth());
            CreateNoteCommand createNote = new CreateNoteCommand();
            createNote.setNotePresentation(note);
            createNote.setDiagram(diagram);
            BaseApplication.getInstance().invokeCommand(createNote);
            select(view, note);
            // The note page's text area applies its text on losing focus rather than on Enter,
            // hence leave() instead of type().
            NoteEditorPanel notePage = (NoteEditorPanel) page(0);
            notePage.noteText.setText("paid orders only");
            leave(notePage.noteText);
            assertEquals("paid orders only", ((UComment) note.getModel()).getBody());
            // The note's label is the one whose text starts with "paid". Before the resize-mode
            // command its text is wrapped (it holds a line break); afterwards it is the whole text
            // on one line and its string width fits the label's bounds.
            ActionLabel shown = (ActionLabel) view.getCanvas().getNodes().stream().filter(n ->
                n instanceof ActionLabel && ((ActionLabel) n).getText().startsWith("paid"))
                .findFirst().get();
            assertTrue(shown.getText().contains("\n"), shown.getText());
            run("ChangeAutoResizeMode");
            assertEquals("paid orders only", shown.getText());
            assertTrue(TextMetrics.stringWidth(shown.getFont(), shown.getText())
                <= shown.getBounds().width);

            // The association's end page is tab 2 and edits connection 1. Typing "0..*" there
            // reads back as "*" through the multiplicity range string.
            AssociationPresentation line = AppWiring.associate(diagram, order, item);
            select(view, line);
            tabs().setSelectedIndex(2);
            AssociationEndPanel endPage = (AssociationEndPanel) page(2);
            UAssociationEnd end = (UAssociationEnd) ((UAssociation) line.getModel())
                .getConnections().get(1);
            type(endPage.roleField, "items");
            type(endPage.multiplicityField, "0..*");
            endPage.navigabilityBox.setSelectedItem("navigable");
            assertEquals("items", end.getNameString());
            assertEquals("*", multiplicity(end));
            assertTrue(line.isNavigableB());

            // The cast picks the UPresentation overload of select; CreateMethod acts on the
            // selected class, and the new operation is its first behavioral feature.
            select(view, (UPresentation) order);
            run("CreateMethod");
            UOperation operation = (UOperation) ((UClassifier) order.getModel())
                .getBehavioralFeatures().get(0);
            AppContext.viewManager.getPropertyView().showElement(operation);
            tabs().setSelectedIndex(1);
            ParameterPanel parameters = (ParameterPanel) page(1);
            // The parameter count is taken before Add because the operation may already hold
            // parameters that the page does not list; the page's names list holds only the one
            // added.
            int before = operation.getParameters().size();
            parameters.addButton.doClick();
            assertEquals(before + 1, operation.getParameters().size());
            assertEquals(1, parameters.names.size());
            parameters.list.setSelectedIndex(0);
            UParameter parameter = parameters.getChosenParameter();
            type(parameters.nameField, "count");
            // The "[]" suffix stays in the field and in the listed "count : Class1[]", while the
            // parameter's type resolves to the class Class1 itself.
            type(parameters.typeField, "Class1[]");
            assertEquals("count", parameter.getNameString());
            assertEquals(item.getModel(), parameter.getType());
            assertEquals("count : Class1[]", parameters.names.get(0));
            assertEquals("Class1[]", parameters.typeField.getText());
            // Leaving the page's field applies nothing more, so Undo takes back the type typed.
            leave(parameters.typeField);
            // Undo takes back only the type, back to "int", and keeps the name "count", so the two
            // Enters were applied as separate changes.
            run("Undo");
            assertEquals("count", parameter.getNameString());
            assertEquals("int", parameter.getType().getNameString());
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void aTypeNamedAsARootClassAndAPackagedClassIsTheRootClassAndMakesNoOther() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            UDiagram diagram = AppWiring.openNewClassDiagram(1);
            UPresentation box = (UPresentation) diagram.getPresentations().get(0);
            UClassifier order = (UClassifier) box.getModel();
            ModelDocument doc = AppContext.projectManager.getProject().doc;
            // beginTransaction declares a checked exception, which is rethrown unchecked here.
            try {
                doc.beginTransaction();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            // The package and the same-named class are created in one transaction that ends before
            // any command runs, so the later CreateMethod sees both.
            UPackage shop = new SimplePackage(doc).createPackage(
                ProjectManager.getCurrentModel(), "shop");
            new SimpleClass(doc).createClass(shop, order.getNameString());
            doc.endTransaction();
            select(AppContext.viewManager.getCurrentDiagramView(), box);
            run("CreateMethod");
            AppContext.viewManager.getPropertyView().showElement(
                (UOperation) order.getBehavioralFeatures().get(0));
            tabs().setSelectedIndex(1);
            ParameterPanel parameters = (ParameterPanel) page(1);
            parameters.addButton.doClick();
            parameters.list.setSelectedIndex(0);
            // The classifier count is taken after Add, so that only the typed type could change
            // it.
            int classes = doc.getClassifiers().size();
            type(parameters.typeField, order.getNameString());
            assertEquals(order, parameters.getChosenParameter().getType());
            assertEquals(classes, doc.getClassifiers().size());
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void aNameTypedWithoutEnterIsAppliedWhenAnotherElementIsSelected() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            UDiagram diagram = AppWiring.openNewClassDiagram(2);
            DiagramView view = AppContext.viewManager.getCurrentDiagramView();
            // The editor is the current view, as a press on its canvas makes it.
            AppContext.viewManager.getDiagramEditor().setActiveView(view, view.getCanvas());
            UPresentation order = (UPresentation) diagram.getPresentations().get(0);
            UPresentation item = (UPresentation) diagram.getPresentations().get(1);
            select(view, order);
            ((GeneralPage) page(0)).nameField.setText("Order");
            select(view, item);
            assertEquals("Order", order.getModel().getNameString());
            // After the move, the pane shows the newly selected element, and among the canvas
            // nodes that carry a presentation, only the item's figure shows itself selected.
            assertEquals(item.getModel(), tabs().getSelectedTab().getModelElement());
            for (Object node : view.getCanvas().getModels()[0].getRoot().getChildren()) {
                Object data = ((ActionNode) node).getUserData();
                if (data instanceof NodeUserData && ((NodeUserData) data).getPresentation() != null) {
                    assertEquals(((NodeUserData) data).getPresentation() == item,
                        shownSelected((ActionNode) node));
                }
            }
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void undoOfAnObjectNodeWhosePageIsShownLeavesTheViewEmpty() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            AppWiring.openNewClassDiagram(0);
            run("CreateActivityDiagramFromPrj");
            DiagramView activity = AppContext.viewManager.getCurrentDiagramView();
            ToolModesTest.press(activity, "CreateObjectFlowState");
            // A drag that starts and ends on the same point places the object flow state, which
            // becomes the last presentation of the diagram.
            ToolModesTest.drag(activity, 150, 150, 150, 150);
            List shown = activity.getDiagram().getPresentations();
            select(activity, (UPresentation) shown.get(shown.size() - 1));
            run("Undo");
            assertNull(tabs());
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void theAttributePageOfAClassShowsARowRenamedInPlace() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            UDiagram diagram = AppWiring.openNewClassDiagram(1);
            UPresentation box = (UPresentation) diagram.getPresentations().get(0);
            AttributePropertyPanel attributes = addAttributeAndShowItsPage(box);
            Object attribute = ((UClassifier) box.getModel()).getStructuralFeatures().get(0);
            // The in-place label is found by the attribute in its user data. The text "size : int"
            // is split, so the table's name column shows only "size".
            AppWiring.typeInPlace(label -> label.getUserData() instanceof NodeUserData
                && ((NodeUserData) label.getUserData()).getElement() == attribute, "size : int");
            assertEquals("size", attributes.getTable().getValueAt(0, 0));
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void aTypeTypedInANodesAttributePageIsMadeAClassInThePackageTyped() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            UDiagram diagram = AppWiring.openNewClassDiagram(1);
            CreateNodeCommand createNode = new CreateNodeCommand();
            createNode.setDiagram(diagram);
            BaseApplication.getInstance().invokeCommand(createNode);
            // The class from openNewClassDiagram is at index 0, so the node just created is at
            // index 1.
            UPresentation node = (UPresentation) diagram.getPresentations().get(1);
            NodeAttributePanel attributes = (NodeAttributePanel) addAttributeAndShowItsPage(node);
            UAttribute attribute = (UAttribute) ((UClassifier) node.getModel())
                .getStructuralFeatures().get(0);
            edit(attributes.getTable(), 0, 1, "Class0");
            assertEquals(((UPresentation) diagram.getPresentations().get(0)).getModel(),
                attribute.getType());
            edit(attributes.getTable(), 0, 0, "cpu");
            edit(attributes.getTable(), 0, 1, "Cpu - hw");
            assertEquals("cpu", attribute.getNameString());
            assertEquals("Cpu", attribute.getType().getNameString());
            assertEquals("hw", attribute.getType().getNamespace().getNameString());
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void theEntryTypedInAnActionStatesPaneNamesItsAction() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            UActivityDiagramImp diagram = StateCommandsTest.newActivityDiagram();
            ActionStatePresentation action = new ActionStatePresentation();
            CreateActionStateCommand create = new CreateActionStateCommand();
            create.setActionStatePresentation(action);
            create.setDiagram(diagram);
            BaseApplication.getInstance().invokeCommand(create);
            AppContext.viewManager.getPropertyView().showElement(action.getModel());
            tabs().setSelectedIndex(2);
            // Tab 2 of the action state's pane is the entry page; the typed text becomes the name
            // of the state's entry.
            type(((StateEntryPanel) page(2)).entryField, "check stock");
            assertEquals("check stock", ((UActionState) action.getModel()).getEntry().getNameString());
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void anEntryEmptiedInAStatesPaneIsTakenAway() throws Exception {
        AppWiring.answering(() -> {
            run("CreateNewPrjSeq");
            AppContext.projectView.getHost().getComponent().setSelectionRow(0);
            run("CreateStateChartDiagramFromPrj");
            SimpleStatePresentation box = new SimpleStatePresentation();
            CreateStateCommand create = new CreateStateCommand();
            create.setStatePresentation(box);
            create.setDiagram(AppContext.viewManager.getCurrentDiagramView().getDiagram());
            BaseApplication.getInstance().invokeCommand(create);
            AppContext.viewManager.getPropertyView().showElement(box.getModel());
            tabs().setSelectedIndex(2);
            // Typing "open" first creates an entry; typing the empty string afterwards must remove
            // it, leaving getEntry null rather than naming an empty action. This test asserts
            // nothing about the messages shown.
            type(((StateEntryPanel) page(2)).entryField, "open");
            type(((StateEntryPanel) page(2)).entryField, "");
            assertNull(((UState) box.getModel()).getEntry());
        });
    }

    @Test
    void aMalformedMultiplicityIsRefusedWithTheMessageAndTheEndKeepsItsOwn() throws Exception {
        // One-element arrays carry values out of the lambda, so the checks can run after answering
        // has returned its messages.
        UAssociationEnd[] end = new UAssociationEnd[1];
        String[] old = new String[1];
        List<String> messages = AppWiring.answering(() -> {
            selectNewAssociation();
            tabs().setSelectedIndex(1);
            end[0] = ((AssociationEndPanel) page(1)).getEnd();
            old[0] = multiplicity(end[0]);
            // "1..x" does not parse as a multiplicity: exactly one invalid_multiplicity message is
            // shown, and the end keeps the range read before typing.
            type(((AssociationEndPanel) page(1)).multiplicityField, "1..x");
        });
        assertEquals(List.of(ErrorHandler.getMessage("uml", "invalid_multiplicity.message")),
            messages);
        assertEquals(old[0], multiplicity(end[0]));
    }

    @Test
    void theNameOfAnotherDiagramIsRefusedAndTheDiagramKeepsItsName() throws Exception {
        UDiagram[] diagrams = new UDiagram[2];
        // The first project and its diagram are created on the event thread; its name is then
        // typed into a second class diagram's name field.
        SwingUtilities.invokeAndWait(() -> diagrams[0] = AppWiring.showNewProject());
        List<String> messages = AppWiring.answering(() -> {
            run("CreateClassDiagramFromPrj");
            diagrams[1] = AppContext.viewManager.getCurrentDiagramView().getDiagram();
            AppContext.viewManager.getPropertyView().showElement(diagrams[1]);
            type(((GeneralPage) page(0)).nameField, diagrams[0].getNameString());
        });
        assertEquals(List.of(ErrorHandler.getMessage("uml", "semantics_error.message")), messages);
        // The check runs on the event thread, after the refusal, so it sees the name the second
        // diagram kept.
        SwingUtilities.invokeAndWait(() -> assertTrue(
            !diagrams[1].getNameString().equals(diagrams[0].getNameString())));
    }

    /** Whether the figure shows itself selected: it, or a part of it such as a box's body, is. */
    private static boolean shownSelected(ActionNode figure) {
        // The figure counts as shown selected if it or any descendant, at any depth, is selected;
        // every child is cast to ActionNode.
        boolean selected = figure.isSelected();
        for (Object part : figure.getChildren()) {
            selected |= shownSelected((ActionNode) part);
        }
        return selected;
    }

    /** A new class diagram with two classes joined by an association, which is selected. */
    private static void selectNewAssociation() {
        // This is used by the multiplicity test, whose end page is tab 1 of the selected line's
        // pane.
        UDiagram diagram = AppWiring.openNewClassDiagram(2);
        AssociationPresentation line = AppWiring.associate(diagram,
            (IRectPresentation) diagram.getPresentations().get(0),
            (IRectPresentation) diagram.getPresentations().get(1));
        select(AppContext.viewManager.getCurrentDiagramView(), line);
    }

    private static String multiplicity(UAssociationEnd end) {
        // The end is wrapped only to read its range string; for example "0..*" reads as "*".
        return new SimpleAssociationEnd(null, end).getMultiplicityRangeString();
    }

    private static void select(DiagramView view, UPresentation presentation) {
        // The selection is cleared first, so only this presentation is selected and the pane shows
        // its pages.
        view.clearSelection();
        view.selectPresentation(presentation);
    }

    /** Types the text into a cell of a page's table and leaves the cell. */
    private static void edit(javax.swing.JTable table, int row, int column, String text) {
        // stopCellEditing commits the editor's text to the table, as leaving the cell does; the
        // cell's editor must be a JTextField.
        table.editCellAt(row, column);
        ((javax.swing.JTextField) table.getEditorComponent()).setText(text);
        table.getCellEditor().stopCellEditing();
    }

    /** Types the text into a field of a page and presses Enter. */
    private static void type(javax.swing.JTextField field, String text) {
        // postActionEvent notifies the field's action listeners as an Enter key press does.
        field.setText(text);
        field.postActionEvent();
    }

    /**
     * Moves the focus away from a text area of a page, which applies its text: the area's focus
     * listeners hear it lose the focus (a focus event for an area that has no focus in the test
     * window would be dropped).
     */
    private static void leave(Component area) {
        // Each focus listener is called directly with one FOCUS_LOST event, instead of the event
        // being dispatched.
        FocusEvent lost = new FocusEvent(area, FocusEvent.FOCUS_LOST);
        for (FocusListener listener : area.getFocusListeners()) {
            listener.focusLost(lost);
        }
    }

    /** Adds an attribute from the box's popup and shows the box's attribute page. */
    private AttributePropertyPanel addAttributeAndShowItsPage(UPresentation box) {
        DiagramView view = AppContext.viewManager.getCurrentDiagramView();
        // The box is selected again after CreateAttribute, so the pane is shown afresh for the
        // box, with the new attribute, before tab 1 is taken. Callers cast the result to a subtype
        // when the box is a node.
        select(view, box);
        run("CreateAttribute");
        select(view, box);
        tabs().setSelectedIndex(1);
        return (AttributePropertyPanel) page(1);
    }

    private static OptionTabbedPane tabs() {
        // This is read afresh at each call, since each selection changes the pane's target; it
        // returns null when the target has no tabs.
        return AppContext.viewManager.getPropertyView().getTarget().getTabs();
    }

    private static Object page(int index) {
        // The page is returned untyped; each caller casts it to the page class it expects at that
        // index.
        return tabs().getComponentAt(index);
    }

    private void run(String command) {
        BaseApplication.getInstance().invokeCommand(
            new CommandEvent(this, ActionEvent.ACTION_PERFORMED, command, null, 0));
    }
}
