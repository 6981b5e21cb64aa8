/*
 * Reads each project file that a namespace of the open project names in a tagged value, and folds
 * the referred file's model into that namespace. execute first collects (namespace, path) pairs
 * with findReferences. It then loads every referred document and records the ids of its entities
 * before any merge starts, so that idsOfOthers can tell which earlier-taken elements another file
 * of the same namespace still supplies. Each merge maps old project entities to the referred
 * entities that replace them by identity. In one transaction it then removes dropped elements,
 * swaps the entities in the document, repoints every stored reference and attaches the top-level
 * elements with place.
 */
package JP.co.obnevio.caddies.jomt.extension.atelier.control;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.util.NonCompatibleException;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementOwnership;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementOwnershipImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.SwingUtilities;
import javax.swing.undo.StateEditable;

import unnamed.AppContext;
import unnamed.BaseCommand;
import unnamed.ErrorHandler;
import unnamed.ModelDocument;
import unnamed.ProjectManager;
import unnamed.StringUtil;

/**
 * Takes the models of referred project files into the current project.
 * <p>
 * A namespace of the project (the project model or a package) refers to another project file
 * with a tagged value whose tag is {@link #REFERED_FILE_TAG} and whose value is the path of
 * that file, absolute or relative to the folder of the project file. For each such tagged value
 * the referred file is read, and the elements its project model owns (packages, classes,
 * diagrams ...) with all they hold are put into the namespace, marked read-only, as they are
 * in the referred file now:
 * </p>
 * <ul>
 * <li>an element of the project with the id of an element of the referred file is replaced by
 * it, and what referred to the old element refers to the new one;</li>
 * <li>an element taken from the referred file before that is no longer in it is removed;</li>
 * <li>the other elements of the project stay as they are.</li>
 * </ul>
 * <p>
 * All changes of one referred file are one transaction. A referred file that cannot be read is
 * reported and left out, and the result is then 1.
 * </p>
 */
public class MergeReferedModelsCommand extends BaseCommand {

    /** The tag of the tagged values that name referred project files. */
    public static final String REFERED_FILE_TAG = "jude.atlie.refered_file";

    /** True to merge the files named in tagged values. */
    private boolean isUseFilesInTaggedValue = false;

    /**
     * @param isUseFilesInTaggedValue true to merge the files named in tagged values
     */
    public void setIsUseFilesInTaggedValue(boolean isUseFilesInTaggedValue) {
        this.isUseFilesInTaggedValue = isUseFilesInTaggedValue;
    }

    /**
     * Merges the referred files into the current project. Without an open project there is
     * nothing to merge into, and the result is 1. Called from another thread (the command-line
     * runner calls it from its own), it does its work on the event thread, where the views that
     * show the project are told of the changes.
     */
    public void execute() {
        // Off the event thread the method runs itself again through invokeAndWait and returns, so
        // all model work below happens on the event thread; an interrupted or failing run sets the
        // result to 1.
        if (!SwingUtilities.isEventDispatchThread()) {
            try {
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        execute();
                    }
                });
            } catch (InterruptedException | InvocationTargetException e) {
                setResult(1);
                ErrorHandler.logException(e);
            }
            return;
        }
        // A missing project manager counts the same as no open project.
        Project project = AppContext.projectManager == null ? null
                        : AppContext.projectManager.getProject();
        if (project == null) {
            setResult(1);
            return;
        }
        if (!isUseFilesInTaggedValue) {
            // The tagged values are the only record of referred files a project has, so there
            // is nothing else to merge from.
            return;
        }
        ModelDocument doc = project.doc;
        List references = findReferences(doc);
        // loaded and ids run parallel to references, and a slot stays null when its file could not
        // be read; the merge loop skips those slots and idsOfOthers tests for them.
        ModelDocument[] loaded = new ModelDocument[references.size()];
        Set[] ids = new Set[references.size()];
        for (int i = 0; i < references.size(); i++) {
            Object[] reference = (Object[]) references.get(i);
            File file = resolve(doc, (String) reference[1]);
            ModelDocument referred = new ModelDocument();
            try {
                // Each read failure shows its message and leaves the slot null, and the remaining
                // files are still read.
                referred.load(file.getPath());
            } catch (IOException e) {
                failToRead();
                continue;
            } catch (ClassNotFoundException e) {
                failToRead();
                continue;
            } catch (NonCompatibleException e) {
                failToRead();
                continue;
            }
            loaded[i] = referred;
            ids[i] = new HashSet();
            // Every entity of the referred file gives its id; an entity that is neither a UElement
            // nor an IUPresentation adds null to the set.
            for (Iterator it = referred.entityIterator(); it.hasNext();) {
                ids[i].add(getId(it.next()));
            }
        }
        // All files are read before the first merge, so the id sets of every file of a holder are
        // known when any one of them is merged.
        for (int i = 0; i < references.size(); i++) {
            if (loaded[i] == null) {
                continue;
            }
            UNamespace holder = (UNamespace) ((Object[]) references.get(i))[0];
            try {
                // A null kept set, from an unreadable sibling file of the same holder, makes merge
                // skip removeDropped, so nothing is removed while a sibling's contents are
                // unknown.
                merge(doc, holder, loaded[i], idsOfOthers(references, ids, i));
            } catch (BadTransactionException e) {
                // Another change of the project is going on; this file is left out.
                setResult(1);
                ErrorHandler.logException(e);
            } finally {
                // The referred document is disposed after its merge whether the merge finished,
                // was refused or threw.
                loaded[i].dispose();
            }
        }
    }

    /**
     * Sets the failing result and shows an error message; execute then goes on with the next file.
     */
    private void failToRead() {
        setResult(1);
        ErrorHandler.showErrorMessage("app", "tell_open_fail.message");
    }

    /*
     * The ids of the entities of the other referred files of the same holder, or null when one
     * of them could not be read.
     */
    private static Set idsOfOthers(List references, Set[] ids, int index) {
        // Example: a holder H named in references 0, 1 and 2; merging index 1 returns ids[0]
        // united with ids[2]. A holder with a single reference gets an empty set, so none of its
        // stale read-only elements is kept for another file.
        Set others = new HashSet();
        Object holder = ((Object[]) references.get(index))[0];
        for (int i = 0; i < references.size(); i++) {
            // Holders are compared by identity, the same way findReferences stored them.
            if (i == index || ((Object[]) references.get(i))[0] != holder) {
                continue;
            }
            if (ids[i] == null) {
                return null;
            }
            others.addAll(ids[i]);
        }
        return others;
    }

    /*
     * The namespaces that refer to files, each with the path of its file, in the order of the
     * entities of the document.
     */
    private static List findReferences(ModelDocument doc) {
        List references = new ArrayList();
        // One namespace with several such tagged values gives one entry for each, in the order of
        // its tagged values; values are trimmed, and blank ones are ignored.
        for (Iterator it = doc.entityIterator(); it.hasNext();) {
            Object entity = it.next();
            if (!(entity instanceof UNamespace)) {
                continue;
            }
            List taggedValues = ((UNamespace) entity).getTaggedValue();
            for (int i = 0; i < taggedValues.size(); i++) {
                UTaggedValue taggedValue = (UTaggedValue) taggedValues.get(i);
                if (taggedValue.getTag() != null
                                && REFERED_FILE_TAG.equals(taggedValue.getTag().getName())
                                && taggedValue.getValue() != null
                                && taggedValue.getValue().getBody().trim().length() > 0) {
                    references.add(new Object[] {entity, taggedValue.getValue().getBody().trim()});
                }
            }
        }
        return references;
    }

    /*
     * A relative path is taken from the folder of the project file.
     */
    private static File resolve(ModelDocument doc, String path) {
        File file = new File(path);
        if (file.isAbsolute()) {
            return file;
        }
        // getAbsoluteFile gives a relative project path a parent folder. Example: project file
        // /work/main with value lib/common resolves to /work/lib/common.
        File folder = new File(doc.getFilePath()).getAbsoluteFile().getParentFile();
        return new File(folder, path);
    }

    /*
     * Puts the contents of the referred document's project model into the holder, in one
     * transaction of the project's document.
     */
    private static void merge(ModelDocument doc, UNamespace holder, ModelDocument referred,
                    Set kept) throws BadTransactionException {
        UModel referredModel = referred.getModel();
        // A referred file without a project model adds nothing, and no transaction is begun.
        if (referredModel == null) {
            return;
        }
        // The referred project model itself, its ownerships and its tagged values stay behind.
        Map left = new IdentityHashMap();
        // left is used as an identity set; every entity of the referred document not in it is
        // taken into the project.
        left.put(referredModel, referredModel);
        putAll(left, referredModel.getOwnedElementOwnerships());
        putAll(left, referredModel.getTaggedValue());
        List taken = new ArrayList();
        for (Iterator it = referred.entityIterator(); it.hasNext();) {
            Object entity = it.next();
            if (!left.containsKey(entity)) {
                taken.add(entity);
            }
        }
        // Only the direct contents of the referred project model are placed under the holder; what
        // they hold comes along through their own ownerships.
        List topLevel = referredModel.getAllOwnedElements();

        // Old entity of the project to the entity of the referred file that replaces it; what
        // referred to the referred project model refers to the holder.
        Map replacements = new IdentityHashMap();
        // index maps the ids of the project's current entities to those entities. The holder is
        // never replaced, even if a taken entity has its id.
        Map index = ProjectManager.createIdMap(doc.getRoot());
        for (int i = 0; i < taken.size(); i++) {
            Object old = index.get(getId(taken.get(i)));
            if (old != null && old != holder) {
                replacements.put(old, taken.get(i));
            }
        }
        // References to the referred project model, such as the namespace side of the ownerships
        // of top-level elements, are turned to the holder.
        replacements.put(referredModel, holder);

        // The order matters. New entities are registered and old ones unregistered before the
        // repoint pass, so that pass covers exactly the entities the document will keep.
        // Repointing comes before place, so a holder ownership that held a replaced element
        // already holds its replacement when place looks for it.
        doc.beginTransaction();
        try {
            if (kept != null) {
                removeDropped(doc, holder, replacements, kept);
            }
            for (int i = 0; i < taken.size(); i++) {
                doc.register((StateEditable) taken.get(i));
            }
            for (Iterator it = replacements.keySet().iterator(); it.hasNext();) {
                Object old = it.next();
                if (old instanceof StateEditable) {
                    doc.unregister((StateEditable) old);
                }
            }
            for (Iterator it = doc.entityIterator(); it.hasNext();) {
                repoint((StateEditable) it.next(), replacements);
            }
            for (int i = 0; i < topLevel.size(); i++) {
                place(doc, holder, (UModelElement) topLevel.get(i));
            }
            doc.endTransaction();
        } catch (RuntimeException e) {
            // A runtime failure rolls back every change made for this file, then propagates out of
            // execute.
            doc.abortTransaction();
            throw e;
        }
    }

    /*
     * Removes the elements taken from the referred file before (the read-only elements the
     * holder owns) that the referred file has no longer and no other referred file of the
     * holder has, with all they hold.
     */
    private static void removeDropped(ModelDocument doc, UNamespace holder, Map replacements,
                    Set kept) {
        // A copy, because removing ownerships from the holder changes the list being walked.
        List ownerships = new ArrayList(holder.getOwnedElementOwnerships());
        for (int i = 0; i < ownerships.size(); i++) {
            UElementOwnership ownership = (UElementOwnership) ownerships.get(i);
            UModelElement element = ownership.getOwnedElement();
            // An element is kept when it is not read-only (added in the project itself), when an
            // entity of the referred file replaces it, or when another referred file of the same
            // holder has its id.
            if (!(element instanceof UModelElementImp) || !((UModelElementImp) element).readOnly
                            || replacements.containsKey(element) || kept.contains(getId(element))) {
                continue;
            }
            ModelDocument.prepareForChange(holder);
            holder.removeOwnedElementOwnership(ownership);
            // Everything returned as surviving together with the element leaves the document along
            // with it.
            List dropped = element.getSurviveTogetherElements(true, new ArrayList());
            for (int j = 0; j < dropped.size(); j++) {
                doc.unregister((StateEditable) dropped.get(j));
            }
        }
    }

    /*
     * Makes a top-level element of the referred file an element of the holder, read-only, named
     * apart. The ownership that held the element it replaces is kept; else a new one is made.
     */
    private static void place(ModelDocument doc, UNamespace holder, UModelElement element) {
        ModelDocument.prepareForChange(element);
        // Only the top-level element is flagged here; the elements nested in it keep the flag they
        // were read with.
        if (element instanceof UModelElementImp) {
            ((UModelElementImp) element).readOnly = true;
        }
        List ownerships = holder.getOwnedElementOwnerships();
        for (int i = 0; i < ownerships.size(); i++) {
            UElementOwnership ownership = (UElementOwnership) ownerships.get(i);
            // After repointing, an ownership of the holder that held the replaced element points
            // at this one. Reusing it keeps the element at the old element's place in the holder's
            // list.
            if (ownership.getOwnedElement() == element) {
                element.setNamespaceOwnership(ownership);
                nameApart(holder, element);
                return;
            }
        }
        // A new element gets a fresh registered ownership joining it to the holder from both
        // sides.
        UElementOwnershipImp ownership = new UElementOwnershipImp();
        ownership.setNamespace(holder);
        ownership.setOwnedElement(element);
        doc.register(ownership);
        ModelDocument.prepareForChange(holder);
        holder.addOwnedElementOwnership(ownership);
        element.setNamespaceOwnership(ownership);
        nameApart(holder, element);
    }

    /*
     * An element that takes the name of another of its kind in the holder (the class diagram
     * each new project has) is named with the first free number after its name without its
     * own number ("Class Diagram0" becomes "Class Diagram1"), as the create commands name, so
     * the holder stays well formed (UNamespaceImp.ensureWellFormed).
     */
    private static void nameApart(UNamespace holder, UModelElement element) {
        String name = element.getNameString();
        // Unnamed elements need no distinct name.
        if (name == null || name.length() == 0) {
            return;
        }
        String kind = StringUtil.getTypeName(element);
        List owned = holder.getAllOwnedElements();
        // The candidates are the name itself, then the base followed by 0, 1, 2 and so on.
        // Example: "Main" clashing with another element of its kind tries "Main0" next.
        String base = name.replaceFirst("[0-9]+$", "");
        // The loop ends because the holder owns finitely many elements, so some numbered candidate
        // is free.
        for (int i = 0;; i++) {
            String candidate = i == 0 ? name : base + (i - 1);
            boolean taken = false;
            for (int j = 0; j < owned.size() && !taken; j++) {
                UModelElement other = (UModelElement) owned.get(j);
                // Only an element of the same type name blocks a name, so a class and a package
                // may share one.
                taken = other != element && candidate.equals(other.getNameString())
                                && kind.equals(StringUtil.getTypeName(other));
            }
            if (!taken) {
                if (i > 0) {
                    element.setNameString(candidate);
                }
                return;
            }
        }
    }

    /*
     * Points the references of an entity to replaced entities at their replacements, through
     * the entity's own stored state: its state is stored, the references in it are changed, and
     * the state is put back.
     */
    private static void repoint(StateEditable entity, Map replacements) {
        Hashtable state = new Hashtable();
        // The entity's whole state is read into the table; only values found as keys of
        // replacements change.
        entity.storeState(state);
        boolean changed = false;
        for (Enumeration keys = state.keys(); keys.hasMoreElements();) {
            Object key = keys.nextElement();
            Object value = state.get(key);
            // replacements is an identity map, so only the very replaced objects are swapped, not
            // equal copies.
            if (replacements.containsKey(value)) {
                state.put(key, replacements.get(value));
                changed = true;
            } else if (value instanceof List) {
                // The list is copied so the stored list is never changed in place. Values that are
                // neither replaced entities nor Lists are left as they are.
                List list = new ArrayList((List) value);
                boolean listChanged = false;
                for (int i = 0; i < list.size(); i++) {
                    if (replacements.containsKey(list.get(i))) {
                        list.set(i, replacements.get(list.get(i)));
                        listChanged = true;
                    }
                }
                if (listChanged) {
                    state.put(key, list);
                    changed = true;
                }
            }
        }
        // Entities with no reference to a replaced entity are neither prepared nor restored.
        if (changed) {
            ModelDocument.prepareForChange(entity);
            entity.restoreState(state);
        }
    }

    /**
     * Fills an identity map used as a set: every element maps to itself.
     */
    private static void putAll(Map map, List elements) {
        for (int i = 0; i < elements.size(); i++) {
            map.put(elements.get(i), elements.get(i));
        }
    }

    /**
     * Elements and presentations share the id space that merge uses to match entities; anything
     * else gives null.
     */
    private static String getId(Object entity) {
        if (entity instanceof UElement) {
            return ((UElement) entity).getId();
        }
        if (entity instanceof IUPresentation) {
            return ((IUPresentation) entity).getId();
        }
        return null;
    }
}
