/*
 * These tests build small models by hand, linking each element on both ownership sides and
 * registering it in the ModelDocument, then damage them by unlinking or unregistering parts. One
 * test saves the damaged model, loads it into a new document and runs three corrections in turn on
 * the opened project. Another saves a sample project and opens it through the "OpenPrjSeq"
 * command. A third runs a correction with argument "true" and undoes it. Checks look at the
 * entities found in the loaded document, not at the objects built in memory.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.jomt.AppWiring;
import JP.co.obnevio.caddies.jomt.SampleProjects;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UCommentImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementOwnership;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementOwnershipImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UStructuralFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UStructuralFeatureImp;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UScopeKind;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackageImp;
import JP.co.obnevio.caddies.uml.java.JUPrimitive;
import JP.co.obnevio.caddies.uml.java.JUStereotype;

import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.BaseApplication;
import unnamed.CommandEvent;
import unnamed.ModelDocument;
import unnamed.ResourceManager;

/**
 * The corrections run on a model after it is loaded, as the loaders run them (project set,
 * argument "false", then run) and as File &gt; Open runs them, and the rule the corrections rest on: with argument "true" a
 * correction is one transaction, undone as a whole.
 */
public class CorrectModelTest {

    /**
     * JUnit creates a fresh directory for each test and deletes it afterwards; the saved project
     * files go there.
     */
    @TempDir
    Path dir;

    @BeforeAll
    static void loadResources() {
        // The new project's first diagram is named from the shipped bundle.
        ResourceManager.initialize();
    }

    /** Puts an element into a namespace, both sides of the link, as the controllers do. */
    private static UElementOwnership own(ModelDocument doc, UNamespace namespace,
            UModelElement element) {
        // All four links are set: the ownership knows its namespace and element, the namespace
        // lists the ownership, and the element points back to it. A link missing on one side would
        // already be the kind of damage the corrections repair.
        UElementOwnershipImp ownership = new UElementOwnershipImp();
        ownership.setNamespace(namespace);
        ownership.setOwnedElement(element);
        namespace.addOwnedElementOwnership(ownership);
        element.setNamespaceOwnership(ownership);
        // Both the element and its ownership are registered; unregistering either one later is how
        // a test makes it look gone from the model.
        doc.register(element);
        doc.register(ownership);
        return ownership;
    }

    /** Runs a correction the way the loaders run it. */
    private static void correct(CorrectModelCommand command, Project project, String argument) {
        // Project and argument must both be set before perform is called.
        command.setProject(project);
        command.setArgument(argument);
        command.perform();
    }

    @Test
    void aDamagedProjectIsRepairedAfterLoading() throws Exception {
        Project project = new Project();
        project.createDefaultModel(false, true);
        ModelDocument doc = project.doc;
        UModel root = doc.getModel();

        // A class whose package is gone from the model.
        UPackageImp gone = new UPackageImp();
        gone.setNameString("gone");
        // The ownership is kept so that only the root's side of the link can be removed
        // afterwards.
        UElementOwnership goneOwnership = own(doc, root, gone);
        UClassifierImp orphan = new UClassifierImp();
        orphan.setNameString("Orphan");
        own(doc, gone, orphan);
        // Only the root's side and the registrations are removed; gone and orphan still point at
        // each other, which leaves orphan under a namespace the model no longer has.
        root.removeOwnedElementOwnership(goneOwnership);
        doc.unregister(gone);
        doc.unregister(goneOwnership);

        // A note on the class and on an element that is gone; the class does not know the note.
        UCommentImp note = new UCommentImp();
        // lost is neither registered nor owned, so the note annotates one element the document
        // does not know.
        UClassifierImp lost = new UClassifierImp();
        // The link is added only on the note's side; after correction the note must list only
        // orphan, and orphan must list the note.
        note.addAnnotatedElement(orphan);
        note.addAnnotatedElement(lost);
        own(doc, root, note);

        // The project model is no longer named as such.
        doc.setValue("ProjectModel", null);

        // The file carries the project extension and lives in the temporary directory.
        String path = new File(dir.toFile(), "damaged" + Project.FILE_EXTENTION).getPath();
        doc.saveAs(path);

        // A fresh document is loaded, so the corrections act on what the file holds and not on the
        // objects still in memory.
        ModelDocument loaded = new ModelDocument();
        loaded.load(path);
        Project opened = new Project(loaded);
        // Each correction is a new command object, run one after another on the same opened
        // project.
        correct(new CorrectModelForProjectModelCommand(), opened, "false");
        correct(new CorrectModelForInvalidNamespaceCommand(), opened, "false");
        correct(new CorrectModelForCommentAnnotatedElementCommand(), opened, "false");

        UModel model = loaded.getModel();
        // The same id shows the root was found again as the model after its "ProjectModel" value
        // was cleared.
        assertEquals(root.getId(), model.getId());
        UClassifierImp loadedOrphan = null;
        UCommentImp loadedNote = null;
        // The loop keeps the last classifier and the last comment it finds; the assertions rely on
        // one of each being among the loaded entities.
        for (Object entity : loaded.getAllEntities()) {
            if (entity instanceof UClassifierImp) {
                loadedOrphan = (UClassifierImp) entity;
            } else if (entity instanceof UCommentImp) {
                loadedNote = (UCommentImp) entity;
            }
        }
        // Orphan must now sit directly under the model root, and its new ownership must be
        // registered.
        assertSame(model, loadedOrphan.getNamespace());
        assertTrue(model.getAllOwnedElements().contains(loadedOrphan));
        assertTrue(loaded.isRegistered(loadedOrphan.getNamespaceOwnership()));
        // Both sides now match: lost has been dropped from the note, and the note has been added
        // to orphan's inverse list.
        assertEquals(Arrays.asList(loadedOrphan), loadedNote.getAnnotatedElements());
        assertEquals(Arrays.asList(loadedNote), loadedOrphan.getAnnotatedElementInv());
        // The repaired model is well formed, and it has changes to save.
        loadedOrphan.ensureWellFormed();
        model.ensureWellFormed();
        // The repairs mark the document dirty, so the user is asked to save.
        assertTrue(loaded.isDirty());
    }

    @Test
    void openingAProjectDropsDanglingTypesAndStereotypesOfStereotypesAndSetsMissingScopes()
            throws Exception {
        // Full wiring is needed because the project is opened through the application's command,
        // not through a bare document.
        AppWiring.wire();
        Project project = SampleProjects.newProject();
        ModelDocument doc = project.doc;
        UClassifierImp order = SampleProjects.addClass(doc, doc.getModel(), "Order");
        UClassifierImp item = SampleProjects.addClass(doc, doc.getModel(), "Item");
        // The type of "gone" is a class that is no longer in the model.
        UStructuralFeatureImp gone = SampleProjects.addAttribute(doc, order, "gone",
            new UClassifierImp());
        // The type is a classifier that was never added to the model, and the target scope is
        // cleared; opening must give int and INSTANCE.
        gone.setTargetScope(null);
        SampleProjects.addAttribute(doc, order, "kept", item);
        // entity carries nested as a stereotype of its own; opening must drop it, leaving entity
        // with no stereotypes.
        JUStereotype entity = new JUStereotype();
        JUStereotype nested = new JUStereotype();
        doc.register(entity);
        doc.register(nested);
        entity.addStereotype(nested);
        order.addStereotype(entity);
        File file = new File(dir.toFile(), "old" + Project.FILE_EXTENTION);
        doc.saveAs(file.getPath());

        // answering returns the messages raised while the command runs; an empty list means the
        // open reported nothing.
        List<String> messages = AppWiring.answering(() -> BaseApplication.getInstance()
            .invokeCommand(new CommandEvent(this, ActionEvent.ACTION_PERFORMED,
                "OpenPrjSeq%" + file.getAbsolutePath(), null, 0)));
        assertEquals(List.of(), messages);
        UClassifier loaded = (UClassifier) AppWiring.findOwned("Order");
        // Features are read by position: "gone" was added first, "kept" second.
        UStructuralFeature first = (UStructuralFeature) loaded.getStructuralFeatures().get(0);
        UStructuralFeature second = (UStructuralFeature) loaded.getStructuralFeatures().get(1);
        assertSame(JUPrimitive.INT, first.getType());
        assertEquals(UScopeKind.INSTANCE, first.getTargetScope());
        // A type still in the model is kept, and it is found again by name in the opened project.
        assertSame(AppWiring.findOwned("Item"), second.getType());
        assertEquals(List.of(), ((UModelElement) loaded.getStereotypes().get(0)).getStereotypes());
    }

    @Test
    void aCorrectionRunInATransactionIsUndoneAsAWhole() throws Exception {
        Project project = new Project();
        project.createDefaultModel(false, false);
        ModelDocument doc = project.doc;
        UModel root = doc.getModel();
        // gone is never registered or owned by the root, so orphan sits under a package outside
        // the model from the start.
        UPackageImp gone = new UPackageImp();
        UClassifierImp orphan = new UClassifierImp();
        UElementOwnership orphanOwnership = own(doc, gone, orphan);
        // The root's ownership count is taken before the correction so the undo can be checked to
        // restore it exactly.
        int owned = root.getOwnedElementOwnerships().size();

        // The correction moves orphan under the root and unregisters its old ownership; a single
        // doc.undo() must bring both back.
        correct(new CorrectModelForInvalidNamespaceCommand(), project, "true");
        assertSame(root, orphan.getNamespace());
        assertFalse(doc.isRegistered(orphanOwnership));

        doc.undo();
        assertSame(orphanOwnership, orphan.getNamespaceOwnership());
        assertSame(gone, orphan.getNamespace());
        // The ownership the correction added to the root is gone again.
        assertEquals(owned, root.getOwnedElementOwnerships().size());
        assertTrue(doc.isRegistered(orphanOwnership));
    }
}
