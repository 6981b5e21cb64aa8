/*
 * Tests renaming through ModifyNameCommand: text typed into a diagram label is parsed into a name,
 * visibility, stereotype, type, multiplicity, initial value or note body, and it can be refused,
 * undone and redone. Before each test a new class diagram with two classes is opened, and its view
 * and both classes are kept in fields. Tests reach the command in three ways: directly through
 * rename, by a named CommandEvent through run, or through in-place label editing on the
 * DiagramView. Most bodies run inside AppWiring.answering and require the list of messages it
 * returns to be empty. With AppWiring.responding, the test answers each choice question itself.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.AppWiring;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.ToolModesTest;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.NotePresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttribute;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClass;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifierRole;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePackage;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import unnamed.ActionLabel;
import unnamed.AppContext;
import unnamed.BaseApplication;
import unnamed.CommandEvent;
import unnamed.CoordinateTransform;
import unnamed.DiagramView;
import unnamed.ErrorHandler;
import unnamed.ModelDocument;
import unnamed.NodeUserData;
import unnamed.OptionTabbedPane;
import unnamed.ParameterPanel;
import unnamed.ProjectManager;

/**
 * Renaming in place. A double click on the name label of a class opens its text field;
 * Enter runs ModifyName on the label being edited. Then the rules of the notation typed and a
 * refused rename. A renamed type shows at once in the labels of its users, a renamed
 * diagram in its editor's title.
 */
public class ModifyNameCommandTest {

    /**
     * The view that is current after setup; labels are found on its canvas and edited through it.
     */
    private DiagramView view;

    /**
     * The class behind the diagram's first presentation, the one the new class diagram opens with.
     */
    private UClassifier first;

    /**
     * The entity class added by the setup command at (300, 200), read from the diagram's second
     * presentation.
     */
    private UClassifier second;

    /**
     * Runs once for the whole class, so every test shares one wired application with the changes
     * propagator installed after the wiring.
     */
    @BeforeAll
    static void wire() throws Exception {
        AppWiring.wire();
        AppWiring.installChangesPropagator();
    }

    @BeforeEach
    void newProjectWithTwoClasses() throws Exception {
        // Setup runs inside answering, so any dialog raised while the diagram and class are
        // created gets an answer; the messages are not checked here.
        AppWiring.answering(() -> {
            UDiagram diagram = AppWiring.openNewClassDiagram(1);
            CreateEntityClassCommand other = new CreateEntityClassCommand();
            other.setLocation(new Pnt2d(300, 200));
            BaseApplication.getInstance().invokeCommand(other);
            view = AppContext.viewManager.getCurrentDiagramView();
            // Assumes presentations are listed in creation order: index 0 is the diagram's own
            // class and index 1 is the entity class just invoked.
            first = (UClassifier) ((UPresentation) diagram.getPresentations().get(0)).getModel();
            second = (UClassifier) ((UPresentation) diagram.getPresentations().get(1)).getModel();
        });
    }

    @Test
    void enterInTheNameLabelOpenedByADoubleClickRenamesTheClassAndUndoRestoresIt()
            throws Exception {
        // Read before editing, both to check the text the field opens with and to check that undo
        // brings this name back.
        String old = first.getNameString();
        List<String> messages = AppWiring.answering(() -> {
            ActionLabel label = nameLabel(first);
            CoordinateTransform camera = view.getCoordinateTransform();
            Rectangle2d r = label.getBounds();
            // Converts the label centre from model coordinates to canvas pixels by subtracting the
            // camera origin and multiplying by the scale; with r.x 100, width 40, origin 20 and
            // scale 1.5, this gives (120 - 20) * 1.5 = 150.
            int x = (int) ((r.x + r.width / 2 - camera.getOriginX()) * camera.getScale());
            int y = (int) ((r.y + r.height / 2 - camera.getOriginY()) * camera.getScale());
            // A click count of 2 with BUTTON1 is the double click that must open the label's
            // editor; the event is dispatched straight to the canvas, so no real mouse or focus is
            // needed.
            view.getCanvas().dispatchEvent(new MouseEvent(view.getCanvas(),
                MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, x, y, 2, false,
                MouseEvent.BUTTON1));
            assertSame(label, view.getEditingLabel());
            JTextField field = label.getTextField();
            // The open field is placed on the canvas itself, which is why its parent is checked
            // again after Enter.
            assertSame(view.getCanvas(), field.getParent());
            assertEquals(old, field.getText());
            field.setText("Customer");
            KeyEvent enter = new KeyEvent(field, KeyEvent.KEY_PRESSED, 0L, 0, KeyEvent.VK_ENTER,
                '\n');
            // Calls keyPressed on each listener directly instead of posting the event, so Enter
            // reaches the field's handlers synchronously and without keyboard focus.
            for (KeyListener listener : field.getKeyListeners()) {
                listener.keyPressed(enter);
            }
            assertEquals("Customer", first.getNameString());
            // Committing with Enter must also end editing and take the field off the canvas.
            assertNull(view.getEditingLabel());
            assertNull(field.getParent());
            // One undo of the document must revert the whole in-place rename.
            AppContext.projectManager.getProject().doc.undo();
            assertEquals(old, first.getNameString());
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void aClickOnTheEmptyCanvasAppliesTheNameBeingTyped() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            // Opens the editor directly and skips the double click, since this test is about how
            // editing ends.
            view.startEditing(nameLabel(first));
            nameLabel(first).getTextField().setText("Customer");
            // A drag that starts and ends at (700, 500) acts as a single click away from both
            // class figures; it must apply the typed name.
            ToolModesTest.drag(view, 700, 500, 700, 500);
            assertEquals("Customer", first.getNameString());
            assertNull(view.getEditingLabel());
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void anAttributeTakesVisibilityStereotypeAndTypeFromTheTextTyped() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            // CreateAttribute acts on the selection, so the class is selected first; the new
            // attribute is then the first structural feature of first.
            view.selectPresentation((UPresentation) first.getPresentations().get(0));
            run("CreateAttribute");
            UAttribute attribute = (UAttribute) first.getStructuralFeatures().get(0);
            // One text combines visibility, a stereotype, the name, a type given as the other
            // class's name and an initial value; each part is checked separately below.
            rename(attribute, "+<<key>>name : " + second.getNameString() + " = x");
            assertEquals("name", attribute.getNameString());
            assertEquals(UVisibilityKind.PUBLIC, attribute.getVisibility());
            assertSame(second, attribute.getType());
            assertEquals("x", attribute.getInitialValue().getBody().getBody());
            assertEquals("key", ((UStereotype) attribute.getStereotypes().get(0)).getNameString());
            // A second rename without a stereotype must drop the one set before, and the brackets
            // must give a multiplicity while the type stays int.
            rename(attribute, "-count : int[]");
            assertEquals(UVisibilityKind.PRIVATE, attribute.getVisibility());
            assertEquals("int", attribute.getType().getNameString());
            assertNotNull(attribute.getMultiplicity());
            assertEquals(0, attribute.getStereotypes().size());
            // A space inside the brackets must still parse, leaving the name as count.
            rename(attribute, "count : int[ ]");
            assertEquals("count", attribute.getNameString());
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void aTypeNamedAsClassesOfTwoPackagesIsTheOneOfTheOwnersPackageOrTheOneChosen()
            throws Exception {
        ModelDocument doc = AppContext.projectManager.getProject().doc;
        // Arrays hold the classes and attributes because the lambdas can capture only effectively
        // final locals; they fill the elements and the checks after them read them.
        UClassifier[] items = new UClassifier[2];
        UAttribute[] attributes = new UAttribute[2];
        // Every option pane is answered with the second entry of its selection values and OK.
        List<String> messages = AppWiring.responding(pane -> {
            // The question lists the classes of the name; the second is chosen.
            pane.setInputValue(((Object[]) pane.getSelectionValues())[1]);
            return JOptionPane.OK_OPTION;
        }, () -> {
            try {
                // The block may not throw checked exceptions, so a failure to open the transaction
                // is rethrown unchecked.
                doc.beginTransaction();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            // Builds Package0 and Package1, each holding a class named Item, so the name Item
            // alone points to two classes.
            for (int i = 0; i < 2; i++) {
                UPackage owner = new SimplePackage(doc).createPackage(
                    ProjectManager.getCurrentModel(), "Package" + i);
                items[i] = new SimpleClass(doc).createClass(owner, "Item");
            }
            // Order is put in Package0, the namespace of items[0], so its attribute's Item
            // resolves to the class of its own package without a question.
            UClassifier order = new SimpleClass(doc).createClass(
                items[0].getNamespace(), "Order");
            attributes[0] = new SimpleAttribute(doc).createAttribute(order, null, "a");
            // Attribute b belongs to first, which is in neither package, so its Item is ambiguous
            // and must be asked about.
            attributes[1] = new SimpleAttribute(doc).createAttribute(first, null, "b");
            doc.endTransaction();
            // The classifier count taken before the renames must be unchanged after them, so
            // typing Item reuses an existing class and never creates a new one.
            int classes = doc.getClassifiers().size();
            rename(attributes[0], "item : Item");
            rename(attributes[1], "item : Item");
            assertEquals(classes, doc.getClassifiers().size());
        });
        assertSame(items[0], attributes[0].getType());
        // Exactly one message means only attribute b raised the question; attribute a was resolved
        // without one.
        assertEquals(1, messages.size());
        assertSame(items[1], attributes[1].getType());
        // Renamed again, the attribute keeps the class it has, without a question.
        assertEquals(List.of(), AppWiring.answering(() -> rename(attributes[1], "item2 : Item")));
        assertSame(items[1], attributes[1].getType());

        // Each new parameter is asked for, a given the first class and b the second; renamed,
        // each keeps its own.
        UOperation[] copy = new UOperation[1];
        // A counter in an array so the answering lambda can increment it; each question takes
        // selection asked[0] and then moves on, so the first question gets entry 0 and the second
        // gets entry 1.
        int[] asked = new int[1];
        AppWiring.responding(pane -> {
            pane.setInputValue(((Object[]) pane.getSelectionValues())[asked[0]++]);
            return JOptionPane.OK_OPTION;
        }, () -> {
            view.selectPresentation((UPresentation) first.getPresentations().get(0));
            // With first selected, CreateMethod adds the operation read back on the next line.
            run("CreateMethod");
            copy[0] = (UOperation) first.getBehavioralFeatures().get(0);
            rename(copy[0], "copy(a : Item, b : Item)");
        });
        // Both new parameters must have been asked about, once each.
        assertEquals(2, asked[0]);
        // Renaming the operation with the same parameter types must ask nothing and leave each
        // parameter with its own class.
        assertEquals(List.of(), AppWiring.answering(() ->
            rename(copy[0], "copy2(a : Item, b : Item)")));
        assertSame(items[0], parameter(copy[0], "a").getType());
        assertSame(items[1], parameter(copy[0], "b").getType());

        // On the Parameter page, with the return typed the second class, a keeps the first (and
        // its box grows round a[]); a parameter added there is asked for, as in place.
        asked[0] = 0;
        // Every question here picks the second entry and is counted, so the final count shows how
        // many times the page and the rename asked.
        AppWiring.responding(pane -> {
            pane.setInputValue(((Object[]) pane.getSelectionValues())[1]);
            asked[0]++;
            return JOptionPane.OK_OPTION;
        }, () -> {
            // Adding the return type Item is new and ambiguous, so it asks once, and the answer
            // gives the second class.
            rename(copy[0], "copy3(a : Item, b : Item) : Item");
            // Shows the operation in the property view; tab 1 of its tabs is the ParameterPanel
            // used below.
            AppContext.viewManager.getPropertyView().showElement(copy[0]);
            OptionTabbedPane tabs = AppContext.viewManager.getPropertyView().getTarget().getTabs();
            tabs.setSelectedIndex(1);
            ParameterPanel page = (ParameterPanel) tabs.getComponentAt(1);
            // Entry 0 of the page's list is parameter a.
            page.list.setSelectedIndex(0);
            IRectPresentation box = (IRectPresentation) first.getPresentations().get(0);
            // The box width is read before the type changes, so growth can be measured after the
            // longer text a[] is shown.
            double width = box.getWidth();
            page.typeField.setText("Item[]");
            // Posting the action event commits the typed type, as Enter would.
            page.typeField.postActionEvent();
            assertTrue(box.getWidth() > width, "the box grows round a[]");
            // The added parameter comes after a and b, so it is entry 2; typing Item for it must
            // ask, as an in-place rename does.
            page.addButton.doClick();
            page.list.setSelectedIndex(2);
            page.typeField.setText("Item");
            page.typeField.postActionEvent();
        });
        // Changing a to an array on the page must keep its class without a question, so the count
        // of two covers only the return type and the added parameter.
        assertSame(items[0], parameter(copy[0], "a").getType());
        assertEquals(2, asked[0]);
    }

    /**
     * Finds an operation's parameter by name with a linear scan; a missing name fails the test
     * with an AssertionError rather than returning null.
     */
    private static UParameter parameter(UOperation operation, String name) {
        for (Object parameter : operation.getParameters()) {
            if (name.equals(((UParameter) parameter).getNameString())) {
                return (UParameter) parameter;
            }
        }
        throw new AssertionError("no parameter " + name);
    }

    @Test
    void anOperationsParameterAndReturnTypesKeepTheirArrayBrackets() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            view.selectPresentation((UPresentation) first.getPresentations().get(0));
            run("CreateMethod");
            // Uses one bracket pair on the parameter and two on the return, so the shown text
            // shows whether each dimension is kept.
            rename((UModelElement) first.getBehavioralFeatures().get(0),
                "find(keys : int[]) : int[][]");
            // Collects the text of every label on the canvas; the list's string is searched and
            // also used as the failure message.
            List<String> shown = new ArrayList<String>();
            for (Object node : view.getCanvas().getNodes()) {
                if (node instanceof ActionLabel) {
                    shown.add(((ActionLabel) node).getText());
                }
            }
            assertTrue(shown.toString().contains("find(keys : int[]) : int[][]"),
                shown.toString());
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void anOperationRenamedInItsLabelKeepsItsVisibilityAndParameters() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            view.selectPresentation((UPresentation) first.getPresentations().get(0));
            run("CreateMethod");
            UOperation operation = (UOperation) first.getBehavioralFeatures().get(0);
            // Sets private visibility, one parameter and a return type, so the edit that follows
            // can show whether these survive.
            rename(operation, "-find(key : int) : int");
            // If several labels belong to the operation, the last one found in canvas order is
            // edited.
            ActionLabel label = null;
            for (Object node : view.getCanvas().getNodes()) {
                if (node instanceof ActionLabel
                        && ((ActionLabel) node).getUserData() instanceof NodeUserData
                        && ((NodeUserData) ((ActionLabel) node).getUserData()).getElement()
                            == operation) {
                    label = (ActionLabel) node;
                }
            }
            view.startEditing(label);
            JTextField field = label.getTextField();
            // The field opens with the full signature, visibility included, not only the bare
            // name.
            assertEquals("-find(key : int) : int", field.getText());
            field.setText(field.getText().replace("find", "seek"));
            // ModifyName run as a named command applies the text of the label being edited.
            run("ModifyName");
            assertEquals("seek", operation.getNameString());
            assertEquals(UVisibilityKind.PRIVATE, operation.getVisibility());
            // Two parameters are expected: key and, by UML's rule for return types, the return
            // parameter; the name-only edit must not add or drop any.
            assertEquals(2, operation.getParameters().size());
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void aBoxOpenOnAnOperationDeletedFromThePopupGoesAndTheNextCommandWorks() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            view.selectPresentation((UPresentation) first.getPresentations().get(0));
            run("CreateMethod");
            UOperation operation = (UOperation) first.getBehavioralFeatures().get(0);
            for (Object node : view.getCanvas().getNodes()) {
                if (node instanceof ActionLabel
                        && ((ActionLabel) node).getUserData() instanceof NodeUserData
                        && ((NodeUserData) ((ActionLabel) node).getUserData()).getElement()
                            == operation) {
                    view.startEditing((ActionLabel) node);
                }
            }
            view.getEditingLabel().getTextField().setText("X");
            // Deletes the operation through its popup command while its label is still open with
            // typed text.
            run("DeleteFromModel%method0");
            // Deleting the element must close the box that was editing it.
            assertNull(view.getEditingLabel());
            // A stop with no label open must not fail, and the next command must still act on the
            // selected class.
            view.stopEditing();
            run("CreateAttribute");
            assertEquals(1, first.getStructuralFeatures().size());
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void anInitialValueGivenWhereThereWasNoneIsUndoneAndRedone() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            view.selectPresentation((UPresentation) first.getPresentations().get(0));
            run("CreateAttribute");
            UAttribute attribute = (UAttribute) first.getStructuralFeatures().get(0);
            // A new attribute has no initial value, so the rename below creates one rather than
            // changing an existing one.
            assertNull(attribute.getInitialValue());
            rename(attribute, "name : String = anon");
            // Undo must remove the created initial value, and redo must bring it back with its
            // text.
            AppContext.projectManager.getProject().doc.undo();
            assertNull(attribute.getInitialValue());
            AppContext.projectManager.getProject().doc.redo();
            assertEquals("anon", attribute.getInitialValue().getBody().getBody());
        });
        assertEquals(List.of(), messages);
    }

    /** A note put on the diagram with the note command; returns its comment. */
    private UComment aNote() {
        NotePresentation note = new NotePresentation();
        CreateNoteCommand createNote = new CreateNoteCommand();
        createNote.setNotePresentation(note);
        createNote.setDiagram(view.getDiagram());
        BaseApplication.getInstance().invokeCommand(createNote);
        // The note command sets the presentation's model, so the comment is read only after the
        // invoke.
        return (UComment) note.getModel();
    }

    @Test
    void aNoteRenamedInPlaceShowsTheTextTypedUntilUndone() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            UComment comment = aNote();
            rename(comment, "paid orders only");
            // For a comment, the typed text becomes the body, not the name.
            assertEquals("paid orders only", comment.getBody());
            rename(comment, "all orders");
            assertEquals("all orders", comment.getBody());
            // Undo reverts only the last rename, back to the first text.
            AppContext.projectManager.getProject().doc.undo();
            assertEquals("paid orders only", comment.getBody());
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void aNoteOfTwoLinesEditedInPlaceAndLeftWithEnterKeepsItsLines() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            UComment comment = aNote();
            rename(comment, "paid orders\nonly");
            // The null text types nothing new, so Enter commits the text the field opened with;
            // the body must keep its line break.
            AppWiring.typeInPlace(label -> label.isEditable()
                && label.getUserData() instanceof NodeUserData
                && ((NodeUserData) label.getUserData()).getElement() == comment, null);
            assertEquals("paid orders\nonly", comment.getBody());
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void theNameOfAnotherClassOfThePackageIsRefusedWithTheMessage() throws Exception {
        String old = second.getNameString();
        // Giving second the name of first, a class of the same package, must be refused.
        List<String> messages = AppWiring.answering(() -> rename(second, first.getNameString()));
        // The refusal must show exactly the uml semantics error message from ErrorHandler and
        // nothing else.
        assertEquals(List.of(ErrorHandler.getMessage("uml", "semantics_error.message")), messages);
        // Checked on the event thread, since this read happens after answering has returned.
        SwingUtilities.invokeAndWait(() -> assertEquals(old, second.getNameString()));
    }

    @Test
    void renamesShowAtOnceInTheTypesOfAParameterAndAnAttributeAndInTheEditorsTitle()
            throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            view.selectPresentation((UPresentation) first.getPresentations().get(0));
            run("CreateMethod");
            run("CreateAttribute");
            // The type suffix uses the current name of second, so the later rename of second must
            // show up in both labels that use it.
            String type = " : " + second.getNameString();
            rename((UModelElement) first.getBehavioralFeatures().get(0), "send(p" + type + ")");
            rename((UModelElement) first.getStructuralFeatures().get(0), "item" + type);
            // Renaming the type must update, at once, the labels of first's parameter and
            // attribute, which name it.
            rename(second, "Parcel");
            List<String> shown = new ArrayList<String>();
            for (Object node : view.getCanvas().getNodes()) {
                if (node instanceof ActionLabel) {
                    shown.add(((ActionLabel) node).getText());
                }
            }
            assertTrue(shown.toString().contains("p : Parcel"), shown.toString());
            assertTrue(shown.toString().contains("item : Parcel"), shown.toString());
            // A diagram can be renamed like any element; its editor frame's title must follow.
            rename(view.getDiagram(), "Overview");
            JInternalFrame frame =
                AppContext.viewManager.getProjectDocument().getDesktopPane().getAllFrames()[0];
            assertTrue(frame.getTitle().startsWith("Overview"), frame.getTitle());
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void anUnnamedFragmentIsEditedFromNoNameAndEnterLeavesItUnnamed() throws Exception {
        AppWiring.answering(() -> {
            // A new sequence diagram becomes the current view, which is used instead of the field.
            run("CreateSequenceDiagramFromPrj");
            DiagramView editor = AppContext.viewManager.getCurrentDiagramView();
            Point at = ToolModesTest.canvasPoint(editor, new Pnt2d(50, 100));
            ToolModesTest.press(editor, "CreateCombinedFragment");
            // A drag that starts and ends at the same point places a combined fragment there.
            ToolModesTest.drag(editor, at.x, at.y, at.x, at.y);
            // The fragment just placed is the model of the diagram's last presentation.
            UModelElement fragment = ((UPresentation) editor.getDiagram().getPresentations()
                .get(editor.getDiagram().getPresentations().size() - 1)).getModel();
            for (Object node : editor.getCanvas().getNodes()) {
                // Only visible labels bound to the fragment are opened.
                if (node instanceof ActionLabel && ((ActionLabel) node).isVisible()
                        && ((ActionLabel) node).getUserData() instanceof NodeUserData
                        && ((NodeUserData) ((ActionLabel) node).getUserData()).getElement()
                        == fragment) {
                    editor.startEditing((ActionLabel) node);
                }
            }
            // An unnamed fragment's field starts empty, and stopping leaves the name empty; the
            // messages are not checked in this test.
            assertEquals("", editor.getEditingLabel().getTextField().getText());
            editor.stopEditing();
            assertEquals("", fragment.getNameString());
        });
    }

    @Test
    void aLifelineWithABaseIsEditedFromItsNameAndEnterKeepsIt() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            run("CreateSequenceDiagramFromPrj");
            DiagramView editor = AppContext.viewManager.getCurrentDiagramView();
            Point at = ToolModesTest.canvasPoint(editor, new Pnt2d(50, 100));
            ToolModesTest.press(editor, "CreateClassifierRole");
            ToolModesTest.drag(editor, at.x, at.y, at.x, at.y);
            List<?> shown = editor.getDiagram().getPresentations();
            UClassifierRole role =
                (UClassifierRole) ((UPresentation) shown.get(shown.size() - 1)).getModel();
            ModelDocument doc = AppContext.projectManager.getProject().doc;
            try {
                doc.beginTransaction();
                // Gives the lifeline first as its base, so its label shows more than the bare
                // name.
                new SimpleClassifierRole(doc, role).setBase(first);
                doc.endTransaction();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            String old = role.getNameString();
            AppWiring.typeInPlace(label -> label.isEditable()
                && label.getUserData() instanceof NodeUserData
                && ((NodeUserData) label.getUserData()).getElement() == role, null);
            // Enter on the untouched text must leave the role's name as it was and not absorb the
            // base into it.
            assertEquals(old, role.getNameString());
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void anEndsMultiplicityEditedInPlaceIsSetAndUndoRestoresIt() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            UDiagram diagram = view.getDiagram();
            AssociationPresentation line = AppWiring.associate(diagram,
                (IRectPresentation) first.getPresentations().get(0),
                (IRectPresentation) second.getPresentations().get(0));
            UAssociationEnd end = line.getAssociationEndA();
            ModelDocument doc = AppContext.projectManager.getProject().doc;
            try {
                doc.beginTransaction();
                // Multiplicity 1 is set so that a label showing "1" exists for typeInPlace to find
                // by its text.
                new SimpleAssociationEnd(doc, end).setMultiplicity("1");
                doc.endTransaction();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            // Edits the first label whose text is "1" to "2..*".
            AppWiring.typeInPlace(label -> "1".equals(label.getText()), "2..*");
            assertEquals("2..*", new SimpleAssociationEnd(doc, end).getMultiplicityRangeString());
            // The end's name stays empty, so the typed text went to the multiplicity and not to
            // the name.
            assertEquals("", end.getNameString());
            // Undo restores the multiplicity set in the transaction above.
            doc.undo();
            assertEquals("1", new SimpleAssociationEnd(doc, end).getMultiplicityRangeString());
        });
        assertEquals(List.of(), messages);
    }

    /*
     * Runs ModifyName on the element with the text, as the label edited in place sets it up.
     */
    private static void rename(UModelElement element, String text) {
        ModifyNameCommand command = new ModifyNameCommand();
        command.setModelElement(element);
        // The whole typed text, notation included, is handed to the command, which splits it into
        // name and parts.
        command.setName2(text);
        BaseApplication.getInstance().invokeCommand(command);
    }

    /*
     * The editable label of the class's figure that shows its name.
     */
    private ActionLabel nameLabel(UClassifier classifier) {
        // Matches the editable label bound to the class whose getName equals the class's current
        // name, so it must be looked up before the name changes.
        for (Object node : view.getCanvas().getNodes()) {
            if (node instanceof ActionLabel && ((ActionLabel) node).isEditable()
                    && ((ActionLabel) node).getUserData() instanceof NodeUserData
                    && ((NodeUserData) ((ActionLabel) node).getUserData()).getElement() == classifier
                    && classifier.getNameString().equals(((ActionLabel) node).getName())) {
                return (ActionLabel) node;
            }
        }
        throw new AssertionError("no name label of " + classifier.getNameString());
    }

    /**
     * The string becomes the event's action command, which selects the command that invokeCommand
     * runs.
     */
    private void run(String command) {
        BaseApplication.getInstance().invokeCommand(
            new CommandEvent(this, ActionEvent.ACTION_PERFORMED, command, null, 0));
    }
}
