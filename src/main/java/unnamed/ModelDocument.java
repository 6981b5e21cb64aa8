package unnamed;

import JP.co.obnevio.caddies.golf.model.BadEntityException;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityRoot;
import JP.co.obnevio.caddies.golf.model.EntityStoreEvent;
import JP.co.obnevio.caddies.golf.model.SaveFailedException;
import JP.co.obnevio.caddies.golf.util.NonCompatibleException;
import JP.co.obnevio.caddies.jomt.jmodel.ModelManageInfo;
import JP.co.obnevio.caddies.jomt.jmodel.ModifyHistoryManager;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.StreamCorruptedException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.StateEdit;
import javax.swing.undo.StateEditable;
import javax.swing.undo.UndoManager;

/**
 * The model store of one project: the entity graph (an EntityRoot of model elements and
 * presentations), its project file, and the transactions in which the commands change it.
 * <p>
 * A command changes the model between beginTransaction and endTransaction, or gives up with
 * abortTransaction. Before an entity is changed, prepareForChange is called with it; at the
 * first call in a transaction the entity's state is stored (the entities are StateEditable), so
 * that abortTransaction can put it back. endTransaction keeps the transaction as one undoable
 * edit for undo and redo, and sends an EntityStoreEvent with what the transaction added, changed
 * and removed to the listeners of the store (the diagram views and the project tree), and
 * then tells the observers of every entity it touched, so presentations and figures follow their
 * models. While the ModifyHistoryManager records, the records also go to the modify history.
 * <p>
 * The project file is the Java serialisation of the model version information
 * (ModelManageInfo) followed by the EntityRoot, optionally GZIP compressed.
 */
public class ModelDocument {

    /** The file path of a document that has not been saved yet. */
    private static final String NO_TITLE = "no_title";

    /** The name of the project model among the values of the entity graph. */
    private static final String PROJECT_MODEL = "ProjectModel";

    /** The ending added to a project file's path for its backup. */
    private static final String BACKUP_SUFFIX = ".bak";

    /** The ending added to a project file's path while it is written. */
    private static final String TEMP_SUFFIX = ".tmp";

    /**
     * The classes a project file may hold: the program's own, and the JDK types its entities
     * keep (boxed values, collections, points and boxes, the icons of image presentations).
     * Reading any other class fails before the class is made.
     */
    private static final ObjectInputFilter PROJECT_CLASSES = ObjectInputFilter.Config.createFilter(
        "JP.co.obnevio.**;com.fenralia.**;unnamed.*;java.lang.*;java.util.*;java.awt.geom.*;"
        + "javax.swing.ImageIcon;javax.swing.ImageIcon$AccessibleImageIcon;!*");

    /** True when project files are written GZIP compressed. */
    private static boolean compressSave = false;

    /** True when the previous project file is kept as a backup when a project is saved. */
    private static boolean createBackupFile = false;

    /** True when no document sends events: the program runs without views. */
    private static boolean batchMode = false;

    /** The document the change hook records into. */
    private static ModelDocument currentDocument = null;

    /** Listeners told about the transactions of every document. */
    private static List globalListeners = new ArrayList();

    /** Observers told about every entity changed in a transaction of any document. */
    private static List globalObservers = new ArrayList();

    /** Entity class to the names of its features, from the registered feature tables. */
    private static Map featureTable = new HashMap();

    /** The entity graph the document works on. */
    private EntityRoot root = new EntityRoot();

    private ModelManageInfo modelManageInfo = new ModelManageInfo();

    private String filePath = NO_TITLE;

    /** The listeners of the document's named values (see bindProperty). */
    private final PropertyChangeSupport properties = new PropertyChangeSupport(this);

    /** True when there are changes that are not saved. */
    private boolean dirty = false;

    private boolean readOnly = false;

    /** False for a document used without a user interface: it keeps no undo history. */
    private boolean interactive = true;

    /** The listeners of this document. */
    private List listeners = new ArrayList();

    private UndoManager undoManager = new UndoManager();

    /** The open transaction, or null. */
    private TransactionEdit transaction = null;

    /**
     * While a compound edit is open (beginCompoundEdit), the transactions ended gather here and
     * are undone and redone together; null otherwise.
     */
    private CompoundEdit compoundEdit = null;

    // ------------------------------------------------------------------------------------------
    // Settings

    /**
     * Sets whether project files are written GZIP compressed. Files of both kinds are read.
     *
     * @param compress true to compress
     */
    public static void setCompressSave(boolean compress) {
        compressSave = compress;
    }

    /**
     * Sets whether saving first copies the previous project file aside, to its path plus ".bak".
     *
     * @param create true to keep a backup
     */
    public static void setCreateBackupFile(boolean create) {
        createBackupFile = create;
    }

    /**
     * Sets batch mode, in which the program runs without views: documents send no events.
     *
     * @param batch true for batch mode
     */
    public static void setBatchMode(boolean batch) {
        batchMode = batch;
    }

    /**
     * Makes a document the one prepareForChange records into. beginTransaction does the same for
     * its document.
     *
     * @param document the document being edited
     */
    public static void setCurrentDocument(ModelDocument document) {
        currentDocument = document;
    }

    /**
     * Registers, for every document, something that follows the transactions, as development
     * aids do:
     * <ul>
     * <li>an EntityStoreListener gets the EntityStoreEvent of every transaction, undo and redo;
     * <li>an Observer is told, after each of them, of each entity touched, with the list of the
     * names of the features that changed (the keys of the entity's stored state whose values
     * differ before and after);
     * <li>a feature table (FeatureTableBase) names the features of entity classes: an entity of
     * a listed class, or of a subclass, is then reported to the observers with its listed
     * features only.
     * </ul>
     *
     * @param listener an EntityStoreListener, an Observer or a FeatureTableBase
     * @throws IllegalArgumentException for anything else
     */
    public static void register(Object listener) {
        if (listener instanceof FeatureTableBase) {
            featureTable.putAll(((FeatureTableBase) listener).featureTable);
        } else if (listener instanceof EntityStoreListener) {
            globalListeners.add(listener);
        } else if (listener instanceof Observer) {
            globalObservers.add(listener);
        } else {
            throw new IllegalArgumentException("Not a listener of the model store: " + listener);
        }
    }

    /**
     * Sets whether the document is used with a user interface. A document used without one
     * keeps no undo history; its transactions can still be aborted.
     *
     * @param interactive false for use without a user interface
     */
    public void initialize(boolean interactive) {
        this.interactive = interactive;
        if (!interactive) {
            undoManager.discardAllEdits();
        }
    }

    /**
     * Returns the settings of this document that a document made to work beside it takes over.
     *
     * @return the settings: whether the document keeps an undo history
     */
    public EntityStoreSettings getEntityStoreSettings() {
        return new EntityStoreSettings(interactive);
    }

    /**
     * Takes over the settings of another document, as a document loaded for the current project
     * (a template) does before it is read.
     *
     * @param settings the settings of the other document
     */
    public void setEntityStoreSettings(EntityStoreSettings settings) {
        initialize(settings.isInteractive());
    }

    /**
     * Sets whether the document is read-only: a read-only document is locked against editing
     * commands and cannot be saved.
     *
     * @param readOnly true for read-only
     */
    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    /**
     * @return true when the document is read-only, so editing commands leave it alone
     */
    public boolean isLocked() {
        return readOnly;
    }

    // ------------------------------------------------------------------------------------------
    // Transactions

    /**
     * Opens a transaction. Its changes are kept apart until endTransaction or
     * abortTransaction. The document becomes the one prepareForChange records into.
     *
     * @throws BadTransactionException when a transaction is already open
     */
    public void beginTransaction() throws BadTransactionException {
        if (transaction != null) {
            throw new BadTransactionException("A transaction is already open.");
        }
        transaction = new TransactionEdit();
        currentDocument = this;
    }

    /**
     * @return true while a transaction is open
     */
    public boolean isInTransaction() {
        return transaction != null;
    }

    /**
     * Closes the open transaction and keeps its changes: they become one undoable edit, the
     * document is marked changed and the listeners get an EntityStoreEvent with the records of
     * the transaction. A transaction that changed nothing leaves no trace. Without an open
     * transaction there is nothing to close, and nothing happens.
     */
    public void endTransaction() {
        if (transaction == null) {
            return;
        }
        TransactionEdit edit = transaction;
        // Frames grow round the presentations placed, moved or resized, in the transaction.
        SimpleDiagram.resizeFrames(new ArrayList(edit.touched));
        transaction = null;
        edit.end();
        if (edit.isEmpty()) {
            return;
        }
        dirty = true;
        if (interactive) {
            if (compoundEdit != null) {
                compoundEdit.addEdit(edit);
            } else {
                undoManager.addEdit(edit);
            }
        }
        EditRecord[] records = edit.getRecords(false);
        recordHistory(records);
        fireEntityStoreChanged(records);
        edit.notifyObservers();
    }

    /**
     * Closes the open transaction and undoes its changes: every entity changed in it gets its
     * stored state back, and the entities it registered or removed are removed or put back. The
     * observers of the entities are told, and the listeners get the records of the entities of
     * the model that were changed, so that views drop what they showed of the aborted changes
     * (a view may have been drawn while the transaction was open, behind a message it showed).
     * The additions and removals are not sent: the listeners never heard of them. Without an
     * open transaction there is nothing to undo, and nothing happens.
     */
    public void abortTransaction() {
        if (transaction == null) {
            return;
        }
        TransactionEdit edit = transaction;
        transaction = null;
        edit.end();
        edit.cancel();
        fireEntityStoreChanged(edit.getChangedRecords());
        edit.notifyObservers();
    }

    /**
     * The hook called before an entity is changed. In an open transaction of the current
     * document, the entity's state is stored at its first change, so that the transaction can
     * be aborted and undone. Outside a transaction nothing is kept: the hook also runs when a
     * view starts or stops observing an entity, which changes nothing to save.
     *
     * @param entity the entity about to be changed
     */
    public static void prepareForChange(StateEditable entity) {
        ModelDocument document = currentDocument;
        if (document == null || entity == null || document.transaction == null) {
            // No document is being edited, for example while a file is read.
            return;
        }
        document.transaction.storeState(document.root, entity);
    }

    // ------------------------------------------------------------------------------------------
    // Entities

    /**
     * Adds an entity to the entity graph. A model element without an id gets a new one. In a
     * transaction the addition is recorded, to be undone by abort and undo. An entity already in
     * the graph is left as it is.
     *
     * @param entity a new model element or presentation
     * @throws BadEntityException when the entity is null
     */
    public void register(StateEditable entity) {
        if (entity == null) {
            throw new BadEntityException("A null entity cannot be registered.");
        }
        if (!root.add(entity)) {
            return;
        }
        if (entity instanceof UElement && ((UElement) entity).getId() == null) {
            ((UElement) entity).setId(IdGenerator.newId());
        }
        if (transaction != null) {
            transaction.recordMembership(root, entity, true);
        } else {
            dirty = true;
        }
    }

    /**
     * Removes an entity from the entity graph. In a transaction the removal is recorded, to be
     * undone by abort and undo. An entity not in the graph is left alone.
     *
     * @param entity the entity to remove
     */
    public void unregister(StateEditable entity) {
        if (entity == null || !root.remove(entity)) {
            return;
        }
        if (transaction != null) {
            transaction.recordMembership(root, entity, false);
        } else {
            dirty = true;
        }
    }

    /**
     * @param entity an entity
     * @return true when the entity is in the document's entity graph
     */
    public boolean isRegistered(StateEditable entity) {
        return root.contains(entity);
    }

    /**
     * @return a new list of all entities, in registration order
     */
    public List getAllEntities() {
        List list = new ArrayList();
        for (Iterator it = root.entityIterator(); it.hasNext();) {
            list.add(it.next());
        }
        return list;
    }

    /**
     * @return an iterator over all entities, in registration order; the caller may register and
     *         remove entities while it iterates
     */
    public Iterator entityIterator() {
        return root.entityIterator();
    }

    /**
     * @return a new list of the classifiers among the entities, in registration order; the
     *     collaborations behind interaction diagrams, which are no one's type, are left out
     */
    public List getClassifiers() {
        List list = new ArrayList();
        for (Iterator it = root.entityIterator(); it.hasNext();) {
            Object entity = it.next();
            if (entity instanceof UClassifier && !ModelQueries.isInteractionCollaboration(entity)) {
                list.add(entity);
            }
        }
        return list;
    }

    /**
     * @return a new list of the operations among the entities, in registration order
     */
    public List getOperations() {
        List list = new ArrayList();
        for (Iterator it = root.entityIterator(); it.hasNext();) {
            Object entity = it.next();
            if (entity instanceof UOperation) {
                list.add(entity);
            }
        }
        return list;
    }

    /**
     * The classifiers an element can refer to, such as the base classifier of an object flow
     * state: all classifiers of the document except the element itself, the classifiers in
     * states (the types of object flow states, its own among them) and the classifier roles
     * (lifelines), which are no base classifier.
     *
     * @param element the element that refers to a classifier
     * @return a new list of the classifiers, in registration order
     */
    public List getClassifiers(UModelElement element) {
        List list = getClassifiers();
        list.remove(element);
        for (Iterator it = list.iterator(); it.hasNext();) {
            Object classifier = it.next();
            if (classifier instanceof UClassifierInState || classifier instanceof UClassifierRole) {
                it.remove();
            }
        }
        return list;
    }

    /**
     * @return the project model, the root of the model elements, or null when the entity graph
     *         has none
     */
    public UModel getModel() {
        return (UModel) root.getValue(PROJECT_MODEL);
    }

    /**
     * @return the entity graph the document works on
     */
    public EntityRoot getRoot() {
        return root;
    }

    /**
     * Makes the document work on another entity graph, for example a graph being merged in.
     * The file, the version information and the undo history stay as they are.
     *
     * @param root the entity graph
     */
    public void setRoot(EntityRoot root) {
        this.root = root;
    }

    /**
     * @param name the name of a value of the entity graph, such as "ProjectModel"
     * @return the value, or null when the graph has none
     */
    public Object getValue(String name) {
        return root.getValue(name);
    }

    /**
     * Sets a named value of the entity graph, such as the project model under "ProjectModel".
     *
     * @param name the name of the value
     * @param value the value; null removes it
     */
    public void setValue(String name, Object value) {
        root.setValue(name, value);
        dirty = true;
    }

    /**
     * @return the model version information of the document: of the file it was read from, or,
     *         for a new document, of this program
     */
    public ModelManageInfo getModelManageInfo() {
        return modelManageInfo;
    }

    // ------------------------------------------------------------------------------------------
    // Listeners

    /**
     * Adds a listener that gets an EntityStoreEvent for each transaction, undo and redo.
     *
     * @param listener the listener
     */
    public void addDiagramElement(EntityStoreListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * @param listener a listener added with addDiagramElement
     */
    public void removeDiagramElement(EntityStoreListener listener) {
        listeners.remove(listener);
    }

    /*
     * Adds the records to the modify history, which keeps them only while it is recording.
     */
    private static void recordHistory(EditRecord[] records) {
        ModifyHistoryManager history = ModifyHistoryManager.getManager();
        if (!history.isRecord()) {
            return;
        }
        for (int i = 0; i < records.length; i++) {
            history.addHistory(records[i].getEntity(), records[i].getKind());
        }
    }

    /*
     * Sends the records to the listeners of this document, then to those of every document.
     * Nothing is sent in batch mode or when there are no records.
     */
    private void fireEntityStoreChanged(EditRecord[] records) {
        if (batchMode || records.length == 0) {
            return;
        }
        EntityStoreEvent event = new EntityStoreEvent(this, records);
        // Copies, so a listener may add or remove listeners while it is told.
        Object[] local = listeners.toArray();
        for (int i = 0; i < local.length; i++) {
            ((EntityStoreListener) local[i]).entityStoreChanged(event);
        }
        Object[] global = globalListeners.toArray();
        for (int i = 0; i < global.length; i++) {
            ((EntityStoreListener) global[i]).entityStoreChanged(event);
        }
    }

    // ------------------------------------------------------------------------------------------
    // Undo

    /**
     * Opens a compound edit: the transactions ended until endCompoundEdit become one undoable
     * edit. A compound edit already open stays the one they gather in.
     */
    public void beginCompoundEdit() {
        if (compoundEdit == null) {
            compoundEdit = new CompoundEdit();
        }
    }

    /**
     * Closes the compound edit: the transactions gathered become one edit for undo and redo.
     * One that gathered none leaves no trace; without an open one nothing happens.
     */
    public void endCompoundEdit() {
        CompoundEdit edit = compoundEdit;
        compoundEdit = null;
        if (edit == null) {
            return;
        }
        edit.end();
        if (edit.isSignificant()) {
            undoManager.addEdit(edit);
        }
    }

    /**
     * Undoes the last transaction that has not been undone. With none, nothing happens.
     */
    public void undo() {
        if (transaction == null && undoManager.canUndo()) {
            undoManager.undo();
        }
    }

    /**
     * Redoes the last undone transaction. With none, nothing happens.
     */
    public void redo() {
        if (transaction == null && undoManager.canRedo()) {
            undoManager.redo();
        }
    }

    /**
     * @return true when undo would undo a transaction: one is kept and none is open
     */
    public boolean canUndo() {
        return transaction == null && undoManager.canUndo();
    }

    /**
     * @return true when redo would redo an undone transaction: one is kept and none is open
     */
    public boolean canRedo() {
        return transaction == null && undoManager.canRedo();
    }

    /**
     * Forgets all transactions kept for undo and redo.
     */
    public void discardAllEdits() {
        undoManager.discardAllEdits();
    }

    // ------------------------------------------------------------------------------------------
    // Files

    /**
     * @return the path of the project file, or "no_title" for a document not saved yet
     */
    public String getFilePath() {
        return filePath;
    }

    /**
     * @param path the path of the document's project file
     */
    public void setFilePath(String path) {
        String old = filePath;
        filePath = path;
        properties.firePropertyChange("documentName", old, path);
    }

    /**
     * Adds a listener told when the named value of the document changes ("documentName", the
     * path of its project file).
     *
     * @param name the name of the value
     * @param listener the listener
     */
    public void bindProperty(String name, PropertyChangeListener listener) {
        properties.addPropertyChangeListener(name, listener);
    }

    /**
     * @return true when the document has changes that are not saved
     */
    public boolean isDirty() {
        return dirty;
    }

    /**
     * Counts the document's present content as saved, as for a new document once its default
     * content is made: it then has no unsaved changes.
     */
    public void resetDirty() {
        dirty = false;
    }

    /**
     * @return the format of the document's project file, after its extension; a document not
     *         saved yet has the format of the edition
     */
    public DocumentFormat getDocumentFormat() {
        return DocumentFormat.ofFile(filePath);
    }

    /**
     * Reads a project file and makes its entity graph the document's. The document takes the
     * file's path and version information, has no unsaved changes and no undo history.
     *
     * @param path the path of the project file
     * @return the entity graph read
     * @throws IOException when the file cannot be read, or holds a class no project file holds
     * @throws ClassNotFoundException when the file holds a class this program does not have
     * @throws NonCompatibleException when the file is not a project file or was written by a
     *         newer program
     */
    public EntityRoot load(String path)
        throws ClassNotFoundException, IOException, NonCompatibleException {
        InputStream input = openInput(new File(path));
        final ObjectInputStream in;
        try {
            in = new ObjectInputStream(input);
            in.setObjectInputFilter(PROJECT_CLASSES);
        } catch (StreamCorruptedException e) {
            // The file does not begin as a project file does.
            input.close();
            throw new NonCompatibleException(path + " is not a project file.");
        }
        Object[] objects;
        // The entities read are not changes of the document being edited (a template is read
        // while the current project is in a transaction): the change hook is off while reading.
        ModelDocument edited = currentDocument;
        currentDocument = null;
        try {
            objects = (Object[]) new GraphTask() {
                Object work() throws IOException, ClassNotFoundException {
                    Object first = in.readObject();
                    // The graph is read only after the version information allows it.
                    if (!(first instanceof ModelManageInfo)
                        || !((ModelManageInfo) first).isReadable()) {
                        return new Object[] {first, null};
                    }
                    return new Object[] {first, in.readObject()};
                }
            }.perform();
        } finally {
            in.close();
            currentDocument = edited;
        }
        if (!(objects[0] instanceof ModelManageInfo)) {
            throw new NonCompatibleException(path + " is not a project file.");
        }
        ModelManageInfo info = (ModelManageInfo) objects[0];
        if (!info.isReadable()) {
            throw new NonCompatibleException(path + " has model version "
                + info.getCurrentModelVersion() + ", which is newer than this program's.");
        }
        if (!(objects[1] instanceof EntityRoot)) {
            throw new NonCompatibleException(path + " is not a project file.");
        }
        EntityRoot loaded = (EntityRoot) objects[1];
        transaction = null;
        modelManageInfo = info;
        root = loaded;
        filePath = path;
        dirty = false;
        undoManager.discardAllEdits();
        return loaded;
    }

    /**
     * Writes the document to its project file; its listeners are then told (an event without
     * records).
     *
     * @throws BadTransactionException when a transaction is open
     * @throws SaveFailedException when the document is read-only or has no file yet
     * @throws IOException when the file cannot be written
     */
    public void save() throws BadTransactionException, SaveFailedException, IOException {
        if (NO_TITLE.equals(filePath)) {
            throw new SaveFailedException("The document has no project file yet.");
        }
        write(filePath);
        fireSaved();
    }

    /**
     * Writes the document to a project file, which becomes the document's file; its listeners
     * are then told (an event without records).
     *
     * @param path the path of the project file
     * @throws BadTransactionException when a transaction is open
     * @throws SaveFailedException when the document is read-only
     * @throws IOException when the file cannot be written
     */
    public void saveAs(String path) throws BadTransactionException, SaveFailedException, IOException {
        write(path);
        filePath = path;
        fireSaved();
    }

    /*
     * Tells the listeners of this document that it was saved: its file and its unsaved state
     * changed, not its model, so the event carries no record. The main window shows both in its
     * title. The global listeners follow the transactions only and are not told.
     */
    /**
     * Confirms changes made to the document that are not kept as undoable edits, such as a merge
     * whose undo history is cleared next: the document is marked changed and its listeners are
     * told (an event without records).
     */
    public void commit() {
        dirty = true;
        fireSaved();
    }

    /**
     * Stores the document on the team server the program works with (server mode). The server
     * is reached through AppContext.connection; without a connected session there is none to
     * store it on.
     *
     * @throws BadTransactionException when a transaction is open
     * @throws SaveFailedException when no team server session is connected
     * @throws IOException when the server cannot be reached
     */
    public void saveToServer() throws BadTransactionException, SaveFailedException, IOException {
        if (transaction != null) {
            throw new BadTransactionException("A transaction is open.");
        }
        if (!AppContext.isServerMode() || AppContext.connection.clientSession == null) {
            throw new SaveFailedException("No team server session is connected.");
        }
        throw new IOException("The team server session offers no store for projects.");
    }

    private void fireSaved() {
        if (batchMode) {
            return;
        }
        EntityStoreEvent event = new EntityStoreEvent(this, new EditRecord[0]);
        Object[] local = listeners.toArray();
        for (int i = 0; i < local.length; i++) {
            ((EntityStoreListener) local[i]).entityStoreChanged(event);
        }
    }

    /*
     * Writes the version information and the entity graph. The data go to a temporary file
     * first, which then replaces the project file, so a failed write leaves the old file whole.
     * With backups on, the old file is first copied to its path plus ".bak".
     */
    private void write(String path) throws BadTransactionException, SaveFailedException, IOException {
        if (transaction != null) {
            throw new BadTransactionException("The document cannot be saved while a transaction is open.");
        }
        if (readOnly) {
            throw new SaveFailedException("The document is read-only.");
        }
        File file = new File(path);
        File temp = new File(path + TEMP_SUFFIX);
        modelManageInfo.recordSave();
        OutputStream stream = new BufferedOutputStream(new FileOutputStream(temp));
        if (compressSave) {
            stream = new GZIPOutputStream(stream);
        }
        final ObjectOutputStream out = new ObjectOutputStream(stream);
        boolean written = false;
        try {
            new GraphTask() {
                Object work() throws IOException {
                    out.writeObject(modelManageInfo);
                    out.writeObject(root);
                    return null;
                }
            }.perform();
            written = true;
        } catch (ClassNotFoundException e) {
            // Writing loads no class; this cannot happen.
            throw new IOException(e);
        } finally {
            out.close();
            if (!written) {
                temp.delete();
            }
        }
        if (createBackupFile && file.exists()) {
            Files.copy(file.toPath(), new File(path + BACKUP_SUFFIX).toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        }
        Files.move(temp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        dirty = false;
    }

    /**
     * A read or write of the entity graph, run on a thread of its own with a deep stack: Java
     * serialisation follows the references of the graph recursively, and the graph of a large
     * model is deeper than the stack of a normal thread allows. The calling thread waits for it.
     */
    private abstract static class GraphTask implements Runnable {

        /** The stack size of the thread: only reserved, used as far as the graph needs. */
        private static final long STACK_SIZE = 1024L * 1024 * 1024;

        private Object result;

        private Throwable failure;

        abstract Object work() throws IOException, ClassNotFoundException;

        public void run() {
            try {
                result = work();
            } catch (Throwable t) {
                failure = t;
            }
        }

        Object perform() throws IOException, ClassNotFoundException {
            Thread thread = new Thread(null, this, "entity graph", STACK_SIZE);
            thread.start();
            boolean interrupted = false;
            while (true) {
                try {
                    thread.join();
                    break;
                } catch (InterruptedException e) {
                    // The graph must be complete before the caller goes on.
                    interrupted = true;
                }
            }
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
            if (failure instanceof IOException) {
                throw (IOException) failure;
            }
            if (failure instanceof ClassNotFoundException) {
                throw (ClassNotFoundException) failure;
            }
            if (failure instanceof RuntimeException) {
                throw (RuntimeException) failure;
            }
            if (failure instanceof Error) {
                throw (Error) failure;
            }
            return result;
        }
    }

    /*
     * Opens a project file for reading, compressed or not: a GZIP file starts with 1f 8b.
     */
    private static InputStream openInput(File file) throws IOException {
        InputStream in = new BufferedInputStream(new FileInputStream(file));
        in.mark(2);
        int b1 = in.read();
        int b2 = in.read();
        in.reset();
        if (b1 == 0x1f && b2 == 0x8b) {
            return new GZIPInputStream(in);
        }
        return in;
    }

    /**
     * Empties the document when its project is closed: no entities, listeners, transaction or
     * undo history are left, and it is untitled. It can be used again, for example to load
     * another file.
     */
    public void dispose() {
        transaction = null;
        root = new EntityRoot();
        modelManageInfo = new ModelManageInfo();
        filePath = NO_TITLE;
        dirty = false;
        listeners.clear();
        undoManager.discardAllEdits();
        if (currentDocument == this) {
            currentDocument = null;
        }
    }

    // ------------------------------------------------------------------------------------------
    // The edits

    /**
     * One transaction as an undoable edit: the stored states of the entities it changed and the
     * entities it added and removed, in the order they happened, with the records sent to the
     * listeners. Undo and redo send the records again, as they then apply.
     */
    private class TransactionEdit extends CompoundEdit {

        public static final long serialVersionUID = 1L;

        /** The state edit of each entity changed so far, by identity. */
        private Map stateEdits = new IdentityHashMap();

        /** The entities touched, each once, in the order they were first touched. */
        private List touched = new ArrayList();

        private Map touchedIndex = new IdentityHashMap();

        private List records = new ArrayList();

        private void touch(StateEditable entity) {
            if (touchedIndex.put(entity, entity) == null) {
                touched.add(entity);
            }
        }

        /*
         * Stores an entity's state at its first change in the transaction. The change is
         * recorded for the listeners only for an entity of the graph.
         */
        void storeState(EntityRoot graph, StateEditable entity) {
            if (stateEdits.containsKey(entity)) {
                return;
            }
            EntityStateEdit edit = new EntityStateEdit(entity);
            stateEdits.put(entity, edit);
            touch(entity);
            addEdit(edit);
            if (graph.contains(entity)) {
                records.add(new EditRecord(EditRecord.CHANGED, entity));
            }
        }

        /*
         * Records that an entity was added to or removed from a graph.
         */
        void recordMembership(EntityRoot graph, StateEditable entity, boolean added) {
            addEdit(new MembershipEdit(graph, entity, added));
            touch(entity);
            records.add(new EditRecord(added ? EditRecord.ADDED : EditRecord.REMOVED, entity));
        }

        /*
         * Also stores the state of each changed entity after the transaction, for redo.
         */
        public void end() {
            for (Iterator it = stateEdits.values().iterator(); it.hasNext();) {
                ((EntityStateEdit) it.next()).end();
            }
            super.end();
        }

        /*
         * Undoes what the transaction did, for abortTransaction.
         */
        void cancel() {
            super.undo();
        }

        boolean isEmpty() {
            return edits.isEmpty();
        }

        /*
         * The records of the entities changed, not added or removed, that are in the graph.
         */
        EditRecord[] getChangedRecords() {
            List changed = new ArrayList();
            for (int i = 0; i < records.size(); i++) {
                EditRecord record = (EditRecord) records.get(i);
                if (record.getKind() == EditRecord.CHANGED && root.contains(record.getEntity())) {
                    changed.add(record);
                }
            }
            return (EditRecord[]) changed.toArray(new EditRecord[changed.size()]);
        }

        /*
         * The records as they apply after the transaction or a redo, or, reversed, after an
         * undo: what was added is then removed and what was removed is added.
         */
        EditRecord[] getRecords(boolean undone) {
            int size = records.size();
            EditRecord[] result = new EditRecord[size];
            for (int i = 0; i < size; i++) {
                if (!undone) {
                    result[i] = (EditRecord) records.get(i);
                    continue;
                }
                EditRecord record = (EditRecord) records.get(size - 1 - i);
                int kind = record.getKind();
                if (kind == EditRecord.ADDED) {
                    kind = EditRecord.REMOVED;
                } else if (kind == EditRecord.REMOVED) {
                    kind = EditRecord.ADDED;
                }
                result[i] = new EditRecord(kind, record.getEntity());
            }
            return result;
        }

        /*
         * Tells the observers of each touched entity about its change, then the observers
         * registered for every document, with the names of the changed features.
         */
        void notifyObservers() {
            for (int i = 0; i < touched.size(); i++) {
                Object entity = touched.get(i);
                if (entity instanceof IExObservable) {
                    ((IExObservable) entity).notifyObservers(null);
                }
            }
            if (globalObservers.isEmpty()) {
                return;
            }
            Object[] observers = globalObservers.toArray();
            for (int i = 0; i < touched.size(); i++) {
                Object entity = touched.get(i);
                if (!(entity instanceof Observable)) {
                    continue;
                }
                EntityStateEdit edit = (EntityStateEdit) stateEdits.get(entity);
                List features = (edit == null) ? new ArrayList() : edit.getChangedFeatures();
                for (int j = 0; j < observers.length; j++) {
                    ((Observer) observers[j]).update((Observable) entity, features);
                }
            }
        }

        public void undo() {
            super.undo();
            dirty = true;
            EditRecord[] undone = getRecords(true);
            recordHistory(undone);
            fireEntityStoreChanged(undone);
            notifyObservers();
        }

        public void redo() {
            super.redo();
            dirty = true;
            EditRecord[] redone = getRecords(false);
            recordHistory(redone);
            fireEntityStoreChanged(redone);
            notifyObservers();
        }
    }

    /**
     * The stored state of one entity before and after a transaction.
     */
    private static class EntityStateEdit extends StateEdit {

        public static final long serialVersionUID = 1L;

        EntityStateEdit(StateEditable entity) {
            super(entity);
        }

        /*
         * The names of the features whose values differ before and after; end has already
         * dropped the unchanged ones. A feature table entry for the entity's class, or for the
         * nearest superclass listed, limits them to the listed features.
         */
        List getChangedFeatures() {
            List changed = new ArrayList();
            if (preState != null) {
                changed.addAll(preState.keySet());
            }
            if (postState != null) {
                for (Iterator it = postState.keySet().iterator(); it.hasNext();) {
                    Object key = it.next();
                    if (!changed.contains(key)) {
                        changed.add(key);
                    }
                }
            }
            for (Class c = object.getClass(); c != null; c = c.getSuperclass()) {
                List listed = (List) featureTable.get(c);
                if (listed != null) {
                    changed.retainAll(listed);
                    break;
                }
            }
            return changed;
        }
    }

    /**
     * The addition or removal of one entity to or from a graph.
     */
    private static class MembershipEdit extends AbstractUndoableEdit {

        public static final long serialVersionUID = 1L;

        private final EntityRoot graph;

        private final StateEditable entity;

        private final boolean added;

        MembershipEdit(EntityRoot graph, StateEditable entity, boolean added) {
            this.graph = graph;
            this.entity = entity;
            this.added = added;
        }

        public void undo() {
            super.undo();
            if (added) {
                graph.remove(entity);
            } else {
                graph.add(entity);
            }
        }

        public void redo() {
            super.redo();
            if (added) {
                graph.add(entity);
            } else {
                graph.remove(entity);
            }
        }
    }
}
