/*
 * Tests the New button and the classifier combo box on the property pages of an object, a
 * classifier role and a component instance. make creates each element inside a transaction of the
 * project's document, and the element is then shown in the property view. The page returned by
 * tabs is cast to its panel type so the test can press newButton or choose in classifierCombo.
 * Each test runs under AppWiring.answering and expects no message box.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.jomt.AppWiring;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRoleImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UComponentInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UComponentInstanceImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;

import java.awt.event.ActionEvent;
import java.util.List;
import java.util.function.Function;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import unnamed.AppContext;
import unnamed.BaseApplication;
import unnamed.ClassifierFactory;
import unnamed.ClassifierRolePanel;
import unnamed.ClassifierChoicePanel;
import unnamed.CommandEvent;
import unnamed.ComponentInstancePanel;
import unnamed.InstanceFactory;
import unnamed.ModelDocument;
import unnamed.ObjectPanel;
import unnamed.OptionTabbedPane;
import unnamed.ProjectManager;

/**
 * The New button of the property page of an object, a classifier role or a component
 * instance makes a classifier in the element's package, links it to the element and shows its
 * properties; the combo box of the page links the classifier chosen.
 */
public class OpenNewPropertyViewCommandsTest {

    /**
     * The document of the current project, which make registers elements in. It is replaced
     * whenever a test makes another project.
     */
    private ModelDocument doc;

    @BeforeAll
    static void wire() throws Exception {
        AppWiring.wire();
        AppWiring.installChangesPropagator();
    }

    @BeforeEach
    void newProject() throws Exception {
        // Runs before each test and captures the document of the project just shown.
        AppWiring.answering(() -> {
            AppWiring.showNewProject();
            doc = AppContext.projectManager.getProject().doc;
        });
    }

    @Test
    void newOnAnObjectMakesItsClassAndShowsItAndUndoUnlinksIt() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            // A project made as File > New makes it, with its tree, whose selection the page follows.
            BaseApplication.getInstance().invokeCommand(new CommandEvent(this,
                ActionEvent.ACTION_PERFORMED, "CreateNewPrjSeq", null, 0));
            // CreateNewPrjSeq made another project, so doc is read again; otherwise make would
            // register the object in the previous document.
            doc = AppContext.projectManager.getProject().doc;
            UObject object = (UObject) make(d -> InstanceFactory.createObject(d, ProjectManager.getCurrentModel()));
            // Selecting the object in the project tree brings its page into the property view.
            AppContext.projectView.select(object);
            ((ObjectPanel) tabs().getSelectedTab()).newButton.doClick();

            // The classifier made by New is the object's first and only classifier, placed in the
            // current model.
            UClassifier made = (UClassifier) object.getAllClassifiers().get(0);
            assertSame(ProjectManager.getCurrentModel(), made.getNamespace());
            // After New, the property view shows the new classifier instead of the object.
            assertSame(made, tabs().getSelectedTab().getModelElement());

            // Undo removes the link between object and classifier but leaves the classifier owned
            // by the model.
            doc.undo();
            assertTrue(object.getAllClassifiers().isEmpty());
            assertTrue(ProjectManager.getCurrentModel().getAllOwnedElements().contains(made));
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void newOnAComponentInstanceMakesAComponentAndPropertyShowsIt() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            UComponentInstance instance = (UComponentInstance) make(d -> {
                UComponentInstanceImp created = new UComponentInstanceImp();
                // The instance is registered and given the current model as namespace inside
                // make's transaction, so New has a package to put the component in.
                d.register(created);
                new SimpleModelElement(d).setNamespace(ProjectManager.getCurrentModel(), created);
                return created;
            });
            AppContext.viewManager.getPropertyView().showElement(instance);
            ((ComponentInstancePanel) tabs().getSelectedTab()).newButton.doClick();
            UComponent component = instance.getComponent();
            assertSame(component, tabs().getSelectedTab().getModelElement());

            // The instance is shown again so that OpenComponentPropertyView has it as its target
            // and moves to the linked component.
            AppContext.viewManager.getPropertyView().showElement(instance);
            BaseApplication.getInstance().invokeCommand(new CommandEvent(this,
                ActionEvent.ACTION_PERFORMED, "OpenComponentPropertyView", null, 0));
            assertSame(component, tabs().getSelectedTab().getModelElement());
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void newOnAClassifierRoleMakesItsBase() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            UClassifierRole role = (UClassifierRole) make(d -> {
                UClassifierRoleImp created = new UClassifierRoleImp();
                // Built the same way as the component instance, so the role too has a package for
                // New.
                d.register(created);
                new SimpleModelElement(d).setNamespace(ProjectManager.getCurrentModel(), created);
                return created;
            });
            AppContext.viewManager.getPropertyView().showElement(role);
            ((ClassifierRolePanel) tabs().getSelectedTab()).newButton.doClick();
            assertSame(role.getBase(), tabs().getSelectedTab().getModelElement());
            // For a classifier role, New makes a class as the role's base.
            assertTrue(role.getBase() instanceof UClass);
        });
        assertEquals(List.of(), messages);
    }

    @Test
    void theComboLinksTheClassChosenAndUnspecifiedUnlinksIt() throws Exception {
        List<String> messages = AppWiring.answering(() -> {
            // A null namespace leaves the object without a package, which is what makes New do
            // nothing at the end of this test.
            UObject object = (UObject) make(d -> InstanceFactory.createObject(d, null));
            UClassifier type = (UClassifier) make(d -> ClassifierFactory.createClassifier(d,
                ProjectManager.getCurrentModel()));
            AppContext.viewManager.getPropertyView().showElement(object);
            ClassifierChoicePanel page = (ClassifierChoicePanel) tabs().getSelectedTab();
            // Choosing in the combo links the class at once, with no separate apply step.
            page.classifierCombo.setSelectedItem(type);
            assertEquals(List.of(type), object.getAllClassifiers());
            page.classifierCombo.setSelectedItem(ClassifierChoicePanel.UNSPECIFIED);
            assertTrue(object.getAllClassifiers().isEmpty());

            // Without a package to put it in, New makes nothing.
            page.newButton.doClick();
            assertTrue(object.getAllClassifiers().isEmpty());
            // With nothing made, the page stays on the object.
            assertSame(object, tabs().getSelectedTab().getModelElement());
        });
        assertEquals(List.of(), messages);
    }

    private UModelElement make(Function<ModelDocument, UModelElement> maker) {
        try {
            // Each element is created inside its own begin/end transaction on doc, and checked
            // exceptions from the document come back as IllegalStateException.
            doc.beginTransaction();
            UModelElement made = maker.apply(doc);
            doc.endTransaction();
            return made;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static OptionTabbedPane tabs() {
        // The page is the tab currently selected in the property view's target, so it changes
        // whenever New or showElement moves the view.
        return AppContext.viewManager.getPropertyView().getTarget().getTabs();
    }
}
