/*
 * Tests for ModelDocument that register and change small entities inside transactions and check
 * abort, undo, redo, saving and loading. A listener attached by newDocument adds one text line to
 * the shared events list for each event it hears, so tests can compare what views were told. In
 * these tests, kind 0 goes with a registration, 1 with a change and 2 with a removal. rename calls
 * prepareForChange before it assigns, so the document can capture the old state. The save tests
 * write into a fresh temporary directory and put the static save settings back when they finish,
 * because those settings are shared by every document.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStoreEvent;
import JP.co.obnevio.caddies.golf.model.SaveFailedException;
import JP.co.obnevio.caddies.golf.util.NonCompatibleException;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponentImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementResidenceImp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InvalidClassException;
import java.io.Serializable;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.swing.undo.StateEditable;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The rules of the model store: transactions, the change hook, abort, undo and redo, the events
 * to the listeners, and the project file.
 */
public class ModelDocumentTest {

    /**
     * A small entity that stores its name as its state.
     */
    static class Entity implements StateEditable, Serializable {

        private static final long serialVersionUID = 1L;

        String name;

        Entity(String name) {
            this.name = name;
        }

        /**
         * Stores the whole state under the single key "name", which restoreState reads back.
         */
        public void storeState(Hashtable state) {
            state.put("name", name);
        }

        /**
         * A table without "name" leaves the current name unchanged rather than setting it to null.
         */
        public void restoreState(Hashtable state) {
            Object value = state.get("name");
            if (value != null) {
                name = (String) value;
            }
        }
    }

    /** The kinds and names of the records of each event, such as "0a 1a". */
    private final List<String> events = new ArrayList<String>();

    /**
     * JUnit gives each test its own empty directory, so file names such as "b.jude" never meet
     * files left by another test.
     */
    @TempDir
    Path dir;

    @BeforeAll
    static void loadResources() {
        // The program version written into saved files comes from the shipped bundle.
        ResourceManager.initialize();
    }

    /**
     * The listener's output depends on the events list of this test instance, so each test sees
     * only its own events.
     */
    private ModelDocument newDocument() {
        ModelDocument doc = new ModelDocument();
        doc.addDiagramElement(new EntityStoreListener() {
            public void entityStoreChanged(EntityStoreEvent evt) {
                StringBuilder text = new StringBuilder();
                EditRecord[] records = evt.getEntityEditUnit();
                for (int i = 0; i < records.length; i++) {
                    if (i > 0) {
                        text.append(' ');
                    }
                    // The cast means only Entity objects may be registered in a document built
                    // here; the residence test uses a bare ModelDocument for this reason.
                    text.append(records[i].getKind()).append(((Entity) records[i].getEntity()).name);
                }
                events.add(text.toString());
            }
        });
        return doc;
    }

    /**
     * prepareForChange must come before the assignment so the document sees the old name; after
     * two renames the abort test still gets back "a", the name before the first one.
     */
    private void rename(Entity entity, String name) {
        ModelDocument.prepareForChange(entity);
        entity.name = name;
    }

    @Test
    void aTransactionIsSentToTheListenersWhenItEnds() throws Exception {
        ModelDocument doc = newDocument();
        Entity a = new Entity("a");
        doc.beginTransaction();
        doc.register(a);
        // Nothing is sent while the transaction is open; the records wait for endTransaction.
        assertTrue(events.isEmpty());
        doc.endTransaction();
        assertEquals(List.of("0a"), events);
        assertTrue(doc.isRegistered(a));
        assertTrue(doc.isDirty());
    }

    /**
     * The residence is registered outside a transaction, so only the container change is recorded,
     * and undo must bring back its earlier null container.
     */
    @Test
    void undoTakesBackTheComponentGivenToAResidenceThatHadNone() throws Exception {
        ModelDocument doc = new ModelDocument();
        UElementResidenceImp residence = new UElementResidenceImp();
        doc.register(residence);
        doc.beginTransaction();
        ModelDocument.prepareForChange(residence);
        residence.setContainer(new UComponentImp());
        doc.endTransaction();
        doc.undo();
        assertEquals(null, residence.getContainer());
    }

    @Test
    void aSecondTransactionIsRefused() throws Exception {
        ModelDocument doc = newDocument();
        doc.beginTransaction();
        // The refusal leaves the first transaction open rather than ending it.
        assertThrows(BadTransactionException.class, doc::beginTransaction);
        assertTrue(doc.isInTransaction());
    }

    @Test
    void abortPutsEverythingBack() throws Exception {
        ModelDocument doc = newDocument();
        Entity a = new Entity("a");
        // Registering outside a transaction sends no event here, which is why the list ends up
        // holding only "1a".
        doc.register(a);
        doc.beginTransaction();
        rename(a, "b");
        rename(a, "c");
        Entity added = new Entity("new");
        doc.register(added);
        doc.abortTransaction();
        assertEquals("a", a.name);
        assertFalse(doc.isRegistered(added));
        assertFalse(doc.isInTransaction());
        // Views may have drawn the changed entity: they hear of it, not of the entity never added.
        assertEquals(List.of("1a"), events);
    }

    @Test
    void undoAndRedoRestoreAndResend() throws Exception {
        ModelDocument doc = newDocument();
        Entity a = new Entity("a");
        doc.beginTransaction();
        doc.register(a);
        doc.endTransaction();
        doc.beginTransaction();
        rename(a, "b");
        doc.endTransaction();

        // Undo steps back one transaction at a time: first the rename, then the registration,
        // which is sent as a removal ("2a").
        doc.undo();
        assertEquals("a", a.name);
        doc.undo();
        assertFalse(doc.isRegistered(a));
        assertEquals("2a", events.get(events.size() - 1));
        // Redo goes forward in the same order: the registration again ("0a"), then the rename to
        // "b".
        doc.redo();
        assertTrue(doc.isRegistered(a));
        assertEquals("0a", events.get(events.size() - 1));
        doc.redo();
        assertEquals("b", a.name);
    }

    @Test
    void removalIsRecordedAndUndone() throws Exception {
        ModelDocument doc = newDocument();
        Entity a = new Entity("a");
        doc.register(a);
        doc.beginTransaction();
        // The removal is recorded in the transaction, so a later undo can register the entity
        // again.
        doc.unregister(a);
        doc.endTransaction();
        assertFalse(doc.isRegistered(a));
        assertEquals("2a", events.get(events.size() - 1));
        doc.undo();
        assertTrue(doc.isRegistered(a));
    }

    @Test
    void aSavedProjectLoadsAgain() throws Exception {
        // Both the plain and the compressed file formats must load back into a document with the
        // same content.
        for (boolean compress : new boolean[] {false, true}) {
            ModelDocument.setCompressSave(compress);
            ModelDocument doc = newDocument();
            Entity a = new Entity("a");
            doc.register(a);
            doc.setValue("ProjectModel", a);
            // A new document has the path "no_title", so save has no real file to write to and
            // fails until saveAs gives it a path.
            assertEquals("no_title", doc.getFilePath());
            assertThrows(SaveFailedException.class, doc::save);

            String path = dir.resolve("p" + compress + ".jude").toString();
            doc.saveAs(path);
            assertEquals(path, doc.getFilePath());
            // A successful saveAs takes the new path and clears the dirty flag.
            assertFalse(doc.isDirty());

            ModelDocument loaded = new ModelDocument();
            // The loaded document holds a new Entity with the same name, and it is registered
            // there.
            loaded.load(path);
            Entity b = (Entity) loaded.getValue("ProjectModel");
            assertEquals("a", b.name);
            assertTrue(loaded.isRegistered(b));
            assertEquals(path, loaded.getFilePath());
            assertEquals(doc.getModelManageInfo().getCurrentModelVersion(),
                loaded.getModelManageInfo().getCurrentModelVersion());
        }
        // The compression setting is static, so it is reset for the tests that follow.
        ModelDocument.setCompressSave(false);
    }

    @Test
    void savingKeepsABackupWhenAsked() throws Exception {
        ModelDocument doc = newDocument();
        doc.register(new Entity("a"));
        String path = dir.resolve("b.jude").toString();
        ModelDocument.setCreateBackupFile(true);
        try {
            doc.saveAs(path);
            // The first saveAs has no earlier file at this path to copy, so no ".bak" file
            // appears; the save over the existing file creates one.
            assertFalse(new File(path + ".bak").exists());
            doc.save();
            assertTrue(new File(path + ".bak").exists());
        } finally {
            ModelDocument.setCreateBackupFile(false);
        }
    }

    @Test
    void saveIsRefusedInATransactionAndWhenReadOnly() throws Exception {
        ModelDocument doc = newDocument();
        String path = dir.resolve("c.jude").toString();
        doc.beginTransaction();
        // Saving is refused while a transaction is open; the abort ends it before the read-only
        // check.
        assertThrows(BadTransactionException.class, () -> doc.saveAs(path));
        doc.abortTransaction();
        doc.setReadOnly(true);
        assertTrue(doc.isLocked());
        // A locked document refuses to save and writes nothing to the path.
        assertThrows(SaveFailedException.class, () -> doc.saveAs(path));
        assertFalse(new File(path).exists());
    }

    @Test
    void aFileThatIsNotAProjectIsNotRead() throws Exception {
        File file = dir.resolve("d.jude").toFile();
        // A valid serialized stream that holds only a String is not taken as a project.
        java.io.ObjectOutputStream out = new java.io.ObjectOutputStream(new FileOutputStream(file));
        out.writeObject("something else");
        out.close();
        assertThrows(NonCompatibleException.class, () -> new ModelDocument().load(file.getPath()));
    }

    @Test
    void aFileHoldingAClassNoProjectHoldsIsNotRead() throws Exception {
        ModelDocument doc = newDocument();
        // Saving a File as the project model succeeds, but loading rejects the class with
        // InvalidClassException.
        doc.setValue("ProjectModel", new File("a"));
        String path = dir.resolve("e.jude").toString();
        doc.saveAs(path);
        assertThrows(InvalidClassException.class, () -> new ModelDocument().load(path));
    }
}
