package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityRoot;
import JP.co.obnevio.caddies.golf.util.CancelException;
import JP.co.obnevio.caddies.golf.util.NonCompatibleException;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementOwnership;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.util.ExObservable;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;
import javax.swing.undo.StateEditable;

import unnamed.AppContext;
import unnamed.BaseCommand;
import unnamed.DiagramConflict;
import unnamed.MatchedPair;
import unnamed.MergeConflict;
import unnamed.MergeConflictResolver;
import unnamed.ModelDocument;
import unnamed.PresenceConflict;
import unnamed.ProjectFileFilter;
import unnamed.ProjectManager;

/**
 * Base of the commands that merge another project file into the current project. It reads the
 * other project, collects the differences as conflicts (MergeConflictResolver) and moves the
 * elements the current project lacks into it.
 * <p>
 * Elements are told apart by id: an element of the other project whose id the current project
 * has is the same element, one whose id it lacks is new. New elements are registered in the
 * current project, and their references to elements of the other project are turned to the
 * current project's elements of the same ids.
 * </p>
 */
public abstract class ImportModelCommand extends BaseCommand {

    /** True when the merge takes the conflicts' default choices without showing the table. */
    protected boolean autoResolve = false;

    /** The document of the current project, the one merged into. */
    protected ModelDocument currentDoc;

    /** True when the other project was given and is not to be read from a file. */
    protected boolean hasImportedModel = false;

    /** The other project, the one merged in. */
    protected EntityRoot importedDoc;

    /** The conflicts (MergeConflict) between the two projects, once collected. */
    protected List mergeItems;

    /** Collects and applies the conflicts. */
    protected MergeConflictResolver mergeResolver;

    /** The versions of the chosen packages of the other project, as read. */
    protected int[] packageVersions;

    /** The ids (String) of the packages of the other project chosen for the merge; null: all. */
    protected List selectedIds;

    /** The path of the project file to merge, or null to let the user choose it. */
    private String importPath;

    /** The entities of the other project moved into the current one, in their order. */
    private List movedEntities = new ArrayList();

    /**
     * @param argument the path of the project file to merge (the text after '%' in
     *     "ImportModelByUUID%path")
     */
    public void setArgument(String argument) {
        // A null argument leaves the path unset, so loadImportedDoc lets the user choose the file.
        importPath = argument;
    }

    /**
     * Gives the other project, so that nothing is read from a file; with autoResolve the
     * conflicts take their default choices and no table is shown (a merge run without views).
     *
     * @param project the project to merge
     * @param autoResolve true to take the default choices
     */
    public void setImportedModel(EntityRoot project, boolean autoResolve) {
        this.importedDoc = project;
        this.autoResolve = autoResolve;
    }

    /**
     * Tells whether the other project replaces the current one: its elements keep the ids of
     * the current project's and the changes of those not kept are forgotten. The setting
     * merge_model.replace_mode turns it on; a merge adds to the current project otherwise.
     *
     * @return true in replace mode
     */
    protected boolean isReplaceMode() {
        return AppContext.properties.getBooleanWithDefault("merge_model.replace_mode");
    }

    /**
     * Reads the project file to merge: the one given as argument, else one the user chooses.
     *
     * @return the entities of the project read
     * @throws CancelException when the user cancels the chooser
     * @throws IOException when the file cannot be read
     * @throws NonCompatibleException when the file is no project file or has a newer model
     */
    protected EntityRoot loadImportedDoc()
        throws CancelException, IOException, NonCompatibleException {
        String path = importPath;
        if (path == null) {
            File file = chooseFile();
            if (file == null) {
                // A cancelled chooser is reported as CancelException, so callers can tell it apart
                // from a file that cannot be read.
                throw new CancelException("No project file was chosen.");
            }
            // The chosen file's folder becomes the work folder, where the next chooser opens.
            AppContext.setWorkDir(file.getParent());
            path = file.getAbsolutePath();
        }
        try {
            return new ModelDocument().load(path);
        } catch (ClassNotFoundException e) {
            throw new NonCompatibleException(path + " holds a class this program does not have.");
        }
    }

    /*
     * Lets the user choose a project file in the work folder; null when cancelled.
     */
    private File chooseFile() {
        final ProjectFileFilter filter = new ProjectFileFilter();
        JFileChooser chooser = new JFileChooser(AppContext.getWorkDir());
        chooser.setFileFilter(new FileFilter() {
            public boolean accept(File f) {
                // Folders always pass so the user can move between them. Files are judged by
                // ProjectFileFilter from their folder and name.
                return f.isDirectory() || filter.accept(f.getParentFile(), f.getName());
            }

            public String getDescription() {
                return "Project Files";
            }
        });
        // Without a view manager the chooser has no parent component.
        if (chooser.showOpenDialog(AppContext.viewManager == null ? null
            : AppContext.viewManager.getMainWindow().getComponent()) != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        return chooser.getSelectedFile();
    }

    /**
     * Collects the conflicts between the current project and the other one, within the chosen
     * packages.
     *
     * @param baseMap the current project's entities by id
     * @param refMap the other project's entities by id
     * @param unmatchedBase the current project's entities the other lacks, by id
     * @param unmatchedRef the other project's entities the current one lacks, by id
     * @return the conflicts (MergeConflict)
     */
    protected List buildMergeItems(HashMap baseMap, HashMap refMap, HashMap unmatchedBase,
        HashMap unmatchedRef) {
        EntityRoot baseRoot = currentDoc.getRoot();
        // A null selectedIds stands for all packages. The presentation maps below confine the
        // conflicts to these package ids.
        List packageIds = mergeResolver.findPackageIds(importedDoc, selectedIds);
        HashMap baseScope =
            mergeResolver.buildPresentationMap(baseRoot, importedDoc, refMap, packageIds);
        // This is the same build with the two projects swapped: the other project against the
        // current project's id map.
        HashMap refScope =
            mergeResolver.buildPresentationMap(importedDoc, baseRoot, baseMap, packageIds);
        mergeResolver.setMergedProject(importedDoc);
        return mergeResolver.collectConflicts(baseRoot, importedDoc, baseMap, refMap, baseScope,
            refScope);
    }

    /**
     * Finds the elements that have the same id but are of different classes in the two
     * projects.
     *
     * @return the class names, "current / other" separated by commas; empty when none
     */
    protected String findClassIdConflict() {
        HashMap baseMap = ProjectManager.createIdMap(currentDoc.getRoot());
        StringBuffer names = new StringBuffer();
        for (Iterator it = importedDoc.entityIterator(); it.hasNext();) {
            Object entity = it.next();
            Object base = baseMap.get(idOf(entity));
            if (base != null && !base.getClass().equals(entity.getClass())) {
                if (names.length() > 0) {
                    names.append(", ");
                }
                // The same pair of classes is listed once per id, for example "UClass / UPackage,
                // UClass / UPackage" for two such ids.
                names.append(base.getClass().getSimpleName()).append(" / ")
                    .append(entity.getClass().getSimpleName());
            }
        }
        return names.toString();
    }

    /**
     * @return the packages of the current project that the other project has as well (by id),
     *     collected before the ids of matched elements are aligned
     */
    protected List findLinkedPackages() {
        HashMap refMap = ProjectManager.createIdMap(importedDoc);
        List linked = new ArrayList();
        for (Iterator it = ProjectManager.getPackages(currentDoc.getRoot()).iterator(); it.hasNext();) {
            UPackage pack = (UPackage) it.next();
            // The id must be present in the other project and name a package there too. An element
            // of another class with that id does not link.
            if (refMap.get(pack.getId()) instanceof UPackage) {
                linked.add(pack);
            }
        }
        return linked;
    }

    /**
     * Moves the entities of the other project that the current one lacks into the current
     * project. Left out are those the conflicts decide against (an added element not taken, the
     * other side of a pair that stays two elements, a diagram replaced whole that is kept, but
     * for its parts the current project has too, to which what refers to them is turned), those
     * that belong to a left-out entity, and the ownerships of elements both projects have, whose
     * moves the ownership conflicts make. A diagram replaced whole by the other project's moves
     * with all it is made of (MergeResolverBase.collectWhole), though the current project has
     * their ids: the current project's diagram goes when the conflict is applied.
     *
     * @param unmatchedRef the other project's entities the current one lacks, by id
     */
    protected void mergeElements(HashMap unmatchedRef) {
        HashMap baseIndex = ProjectManager.createIdMap(currentDoc.getRoot());
        // Identity maps are used so that entities are compared as objects and any equals or
        // hashCode of theirs plays no part.
        Map candidates = new IdentityHashMap();
        for (Iterator it = unmatchedRef.values().iterator(); it.hasNext();) {
            candidates.put(it.next(), Boolean.TRUE);
        }
        Map dropped = new IdentityHashMap();
        Map replacing = new IdentityHashMap();
        for (Iterator it = mergeItems.iterator(); it.hasNext();) {
            MergeConflict item = (MergeConflict) it.next();
            if (item instanceof DiagramConflict) {
                // Reversed, the current diagram is kept: parts the current project lacks are
                // dropped, and parts it has stay out of both maps so migrateAll turns references
                // to them. Otherwise every part is moved, even where the current project has its
                // id.
                List whole = mergeResolver.collectWhole((UDiagram) item.getSecond(), importedDoc);
                for (int i = 0; i < whole.size(); i++) {
                    if (!item.isReversed() || !baseIndex.containsKey(idOf(whole.get(i)))) {
                        (item.isReversed() ? dropped : replacing).put(whole.get(i), Boolean.TRUE);
                    }
                }
            }
            // Only a reversed conflict with a second side drops anything more.
            if (item.getSecond() == null || !item.isReversed()) {
                continue;
            }
            // A reversed presence conflict means the added element is not taken. A reversed,
            // detachable matched pair stays two elements, so the other side is not moved.
            if (item instanceof PresenceConflict
                || item instanceof MatchedPair && mergeResolver.isDetachable(item)) {
                dropped.put(item.getSecond(), Boolean.TRUE);
            }
        }
        List order = new ArrayList();
        // Walking the other project's entities keeps their order, which is the order of
        // registration below.
        for (Iterator it = importedDoc.entityIterator(); it.hasNext();) {
            Object entity = it.next();
            // Entities that replace a diagram skip the id check below, because the current project
            // has their ids.
            if (replacing.containsKey(entity)) {
                order.add(entity);
                continue;
            }
            if (!candidates.containsKey(entity) || baseIndex.containsKey(idOf(entity))) {
                continue;
            }
            // The ownership of an element the current project has is left to the ownership
            // conflicts.
            if (entity instanceof UElementOwnership
                && baseIndex.containsKey(idOf(((UElementOwnership) entity).getOwnedElement()))) {
                continue;
            }
            order.add(entity);
        }
        // An entity that refers to a left-out one (its owner, model, diagram ...) is left out as
        // well, until nothing more changes.
        boolean changed = true;
        // Each pass drops entities that refer, through a single-valued field, to ones already
        // dropped. For a chain A to B to C with C dropped, pass 1 drops B, pass 2 drops A, and
        // pass 3 changes nothing, so the loop ends.
        while (changed) {
            changed = false;
            for (Iterator it = order.iterator(); it.hasNext();) {
                Object entity = it.next();
                if (!dropped.containsKey(entity) && refersTo(entity, dropped)) {
                    dropped.put(entity, Boolean.TRUE);
                    changed = true;
                }
            }
        }
        // The list is rebuilt on each call, so a second call does not move anything twice.
        movedEntities = new ArrayList();
        for (Iterator it = order.iterator(); it.hasNext();) {
            Object entity = it.next();
            if (!dropped.containsKey(entity)) {
                movedEntities.add(entity);
                // Every moved entity is cast to StateEditable, and an entity that is not one fails
                // with ClassCastException.
                currentDoc.register((StateEditable) entity);
            }
        }
    }

    /**
     * Joins the moved entities to the current project: their references to entities of the
     * other project are turned to the current project's entities of the same ids, and the
     * current project's entities take over the moved entities their counterparts held (a new
     * attribute of a class both projects have joins the current project's class).
     */
    protected void migrateAll() {
        Map moved = new IdentityHashMap();
        for (Iterator it = movedEntities.iterator(); it.hasNext();) {
            moved.put(it.next(), Boolean.TRUE);
        }
        HashMap baseIndex = ProjectManager.createIdMap(currentDoc.getRoot());
        Map counterparts = new IdentityHashMap();
        Map leftOut = new IdentityHashMap();
        // Every entity of the other project that is not moved is left out. Those whose id the
        // current project has get that entity as their counterpart.
        for (Iterator it = importedDoc.entityIterator(); it.hasNext();) {
            Object entity = it.next();
            if (moved.containsKey(entity)) {
                continue;
            }
            leftOut.put(entity, Boolean.TRUE);
            Object base = baseIndex.get(idOf(entity));
            if (base != null && base != entity) {
                counterparts.put(entity, base);
            }
        }
        for (Iterator it = movedEntities.iterator(); it.hasNext();) {
            Object entity = it.next();
            // The old model is read before redirect, which can replace the presentation's model
            // field. The presentation then observes the new model instead of the old one.
            UModelElement oldModel =
                entity instanceof IUPresentation ? ((IUPresentation) entity).getModel() : null;
            redirect(entity, counterparts, leftOut);
            if (entity instanceof IUPresentation) {
                IUPresentation presentation = (IUPresentation) entity;
                if (oldModel != null && oldModel != presentation.getModel()) {
                    oldModel.deleteObserver(presentation);
                    if (presentation.getModel() != null) {
                        presentation.getModel().addObserver(presentation);
                    }
                }
            }
        }
        // The take-over runs after all redirects, so the moved entities already refer to the
        // current project's entities.
        for (Iterator it = counterparts.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            takeOver(entry.getKey(), entry.getValue(), moved);
        }
    }

    /*
     * The id of a model element or presentation, else null.
     */
    private static String idOf(Object entity) {
        if (entity instanceof UElement) {
            return ((UElement) entity).getId();
        }
        if (entity instanceof IUPresentation) {
            return ((IUPresentation) entity).getId();
        }
        // An entity that is neither a UElement nor an IUPresentation has no id. It then matches no
        // id-map entry that is keyed by an id.
        return null;
    }

    /**
     * The fields an entity keeps its state in: the public ones of its classes from ExObservable
     * down, neither static nor transient.
     */
    public static List stateFields(Class type) {
        List fields = new ArrayList();
        // The walk stops before ExObservable, so fields of ExObservable and its superclasses never
        // count. A class not below ExObservable is walked up to Object.
        for (Class c = type; c != null && c != ExObservable.class && c != Object.class;
            c = c.getSuperclass()) {
            Field[] declared = c.getDeclaredFields();
            for (int i = 0; i < declared.length; i++) {
                int modifiers = declared[i].getModifiers();
                // Only public fields are kept, because redirect and takeOver read and set them by
                // reflection without setAccessible.
                if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers)
                    && Modifier.isPublic(modifiers)) {
                    fields.add(declared[i]);
                }
            }
        }
        return fields;
    }

    /*
     * Whether a field of the entity (not a list) refers to one of the given entities.
     */
    private static boolean refersTo(Object entity, Map targets) {
        for (Iterator it = stateFields(entity.getClass()).iterator(); it.hasNext();) {
            Field field = (Field) it.next();
            try {
                Object value = field.get(entity);
                // Lists and other collections are skipped, so an entity is dropped only through a
                // single reference such as its owner.
                if (value != null && !(value instanceof Collection) && targets.containsKey(value)) {
                    return true;
                }
            } catch (IllegalAccessException e) {
                // Only public fields are read.
            }
        }
        return false;
    }

    /**
     * Turns the references of an entity to entities replaced into references to those that
     * replace them, and takes out of its lists the items left out; the entity is prepared for
     * the change of the transaction open before it changes.
     *
     * @param entity the entity
     * @param replaced the entities replaced, each with the one that replaces it
     * @param leftOut the items to take out of the lists; null for none
     */
    public static void redirect(Object entity, Map replaced, Map leftOut) {
        for (Iterator it = stateFields(entity.getClass()).iterator(); it.hasNext();) {
            Field field = (Field) it.next();
            try {
                Object value = field.get(entity);
                if (value instanceof List) {
                    List list = (List) value;
                    // The loop runs backwards so that remove(i) shifts no item still to be
                    // visited. For [a, b, c] with a and b left out: i=2 keeps c, i=1 removes b,
                    // i=0 removes a, giving [c].
                    for (int i = list.size() - 1; i >= 0; i--) {
                        Object item = list.get(i);
                        // An item that is both replaced and left out is replaced.
                        if (replaced.containsKey(item)) {
                            // prepareForChange runs before every change, so it can run several
                            // times for one entity.
                            ModelDocument.prepareForChange((StateEditable) entity);
                            list.set(i, replaced.get(item));
                        } else if (leftOut != null && leftOut.containsKey(item)) {
                            ModelDocument.prepareForChange((StateEditable) entity);
                            list.remove(i);
                        }
                    }
                } else if (value != null && replaced.containsKey(value)) {
                    ModelDocument.prepareForChange((StateEditable) entity);
                    field.set(entity, replaced.get(value));
                }
            } catch (IllegalAccessException e) {
                // Only public fields are read and set.
            }
        }
    }

    /*
     * The current project's entity takes over the moved entities its counterpart holds: those
     * in its lists, at the same place where it can, and those its empty fields lack.
     */
    private void takeOver(Object imported, Object base, Map moved) {
        // Only same-class pairs take over. Pairs of different classes with one id are left as they
        // are.
        if (!imported.getClass().equals(base.getClass())) {
            return;
        }
        // prepareForChange runs at most once for the base entity, just before its first change.
        boolean prepared = false;
        for (Iterator it = stateFields(imported.getClass()).iterator(); it.hasNext();) {
            Field field = (Field) it.next();
            try {
                Object value = field.get(imported);
                if (value instanceof List) {
                    List from = (List) value;
                    Object target = field.get(base);
                    if (!(target instanceof List)) {
                        continue;
                    }
                    List to = (List) target;
                    for (int i = 0; i < from.size(); i++) {
                        Object item = from.get(i);
                        // Items already in the current list are not added twice.
                        if (moved.containsKey(item) && !to.contains(item)) {
                            if (!prepared) {
                                ModelDocument.prepareForChange((StateEditable) base);
                                prepared = true;
                            }
                            // An item goes to the index it had in the other list, or to the end
                            // when the current list is shorter. From [x, n] into [x], n goes to
                            // min(1, 1) = 1, the end.
                            to.add(Math.min(i, to.size()), item);
                        }
                    }
                } else if (value != null && moved.containsKey(value) && field.get(base) == null) {
                    if (!prepared) {
                        ModelDocument.prepareForChange((StateEditable) base);
                        prepared = true;
                    }
                    field.set(base, value);
                }
            } catch (IllegalAccessException e) {
                // Only public fields are read and set.
            }
        }
        // The entity is marked changed only when it took something over.
        if (prepared && base instanceof ExObservable) {
            ((ExObservable) base).setChanged();
        }
    }
}
