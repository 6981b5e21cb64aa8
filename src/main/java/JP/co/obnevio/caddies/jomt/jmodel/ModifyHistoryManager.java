package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The modify history of the current project: which model elements and presentations were
 * added, changed or removed, for merging projects and for marking changed elements in the
 * project tree. It is not the undo history.
 * <p>
 * While recording is on, the model store adds an entry for each entity a transaction adds (0),
 * changes (1) or removes (2). Entries are kept by id, so they follow an element into another
 * copy of the project; objects without an id are kept as themselves.
 */
public class ModifyHistoryManager {

    /** The operation of an added entity. */
    private static final int ADDED = 0;

    /** The operation of a changed entity. */
    private static final int CHANGED = 1;

    /** The operation of a removed entity. */
    private static final int REMOVED = 2;

    /**
     * One shared manager, made at the first getManager call and kept for the life of the program.
     */
    private static ModifyHistoryManager manager = null;

    /**
     * Off until setIsRecord(true), so changes made before that leave no history.
     */
    private boolean record = false;

    /** Key (id or object) to its operation. */
    private Map history = new HashMap();

    /** Key (id or object) of an element to the id of the package recorded as its owner. */
    private Map ownerships = new HashMap();

    /** Id of a removed package to the version it had when it was removed. */
    private Map deletedPackageVersions = new HashMap();

    /**
     * @return the manager, made at the first call
     */
    public static ModifyHistoryManager getManager() {
        if (manager == null) {
            manager = new ModifyHistoryManager();
        }
        return manager;
    }

    /**
     * @return true while changes are recorded
     */
    public boolean isRecord() {
        return record;
    }

    /**
     * @param record true to record changes from now on
     */
    public void setIsRecord(boolean record) {
        this.record = record;
    }

    /**
     * Forgets the whole history, as for a new project.
     */
    public void clearHistory() {
        history.clear();
        ownerships.clear();
        deletedPackageVersions.clear();
    }

    /**
     * Records an operation on an element or presentation. An entity recorded as added stays
     * added when it is then changed, and leaves no entry when it is then removed. A package that
     * is removed is remembered with its version. Nothing is recorded while recording is off.
     *
     * @param obj the element or presentation
     * @param operation 0 added, 1 changed, 2 removed
     */
    public void addHistory(Object obj, int operation) {
        if (!record || obj == null) {
            return;
        }
        Object key = keyOf(obj);
        Integer old = (Integer) history.get(key);
        // An earlier operation other than added is simply overwritten by the latest, e.g. changed
        // (1) then removed (2) gives 2, and removed (2) then added (0) gives 0.
        if (old != null && old.intValue() == ADDED) {
            if (operation == CHANGED) {
                return;
            }
            if (operation == REMOVED) {
                history.remove(key);
                return;
            }
        }
        history.put(key, Integer.valueOf(operation));
        // Reached only when the entry was not an add, so a package added and removed in the same
        // history leaves no version either.
        if (operation == REMOVED && obj instanceof UPackage) {
            UPackage pack = (UPackage) obj;
            deletedPackageVersions.put(pack.getId(), Integer.valueOf(pack.getVersion()));
        }
    }

    /**
     * @param obj an element or presentation
     * @return its recorded operation (an Integer: 0 added, 1 changed, 2 removed), or null when
     *         it has no history
     */
    public Object getHistoryOperation(Object obj) {
        if (obj == null) {
            return null;
        }
        return history.get(keyOf(obj));
    }

    /**
     * @param id the id of an element or presentation
     * @return true when it is recorded as added
     */
    public boolean isAdded(String id) {
        // Looked up by id only, so an entry keyed by an object without an id is never found here.
        Integer operation = (Integer) history.get(id);
        return operation != null && operation.intValue() == ADDED;
    }

    /**
     * Tells whether an element or presentation has history; a diagram also when one of the
     * presentations on it has.
     *
     * @param obj an element or presentation
     * @return true when it is recorded as modified
     */
    public boolean isModified(Object obj) {
        if (obj == null) {
            return false;
        }
        if (history.containsKey(keyOf(obj))) {
            return true;
        }
        if (obj instanceof UDiagram) {
            // Only the diagram's own presentations are checked, not the model elements they show.
            List presentations = ((UDiagram) obj).getPresentations();
            for (int i = 0; presentations != null && i < presentations.size(); i++) {
                if (history.containsKey(keyOf(presentations.get(i)))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Forgets the history of an element or presentation.
     *
     * @param obj the element or presentation
     */
    public void deleteHistory(Object obj) {
        if (obj == null) {
            return;
        }
        Object key = keyOf(obj);
        history.remove(key);
        // The removed-package version stays, so getDeletedPackageVersion still answers for the id.
        ownerships.remove(key);
    }

    /**
     * Forgets the history of a diagram and of the presentations on it.
     *
     * @param diagram the diagram
     */
    public void clearDiagramHistory(UDiagram diagram) {
        // The diagram must not be null. Its presentations are forgotten first, then the diagram
        // itself; a null presentation list leaves only the diagram's entry to remove.
        List presentations = diagram.getPresentations();
        for (int i = 0; presentations != null && i < presentations.size(); i++) {
            deleteHistory(presentations.get(i));
        }
        deleteHistory(diagram);
    }

    /**
     * Forgets the history of a package.
     *
     * @param pack the package
     * @param withOwned true to forget also the history of the elements recorded as owned by it
     */
    public void deleteHistoryOfPackage(UPackage pack, boolean withOwned) {
        deleteHistoryOfPackage(pack.getId(), withOwned);
    }

    /**
     * Forgets the history of a package.
     *
     * @param id the id of the package
     * @param withOwned true to forget also the history of the elements recorded as owned by it
     */
    public void deleteHistoryOfPackage(String id, boolean withOwned) {
        // The package's own ownership entry and removed version are kept; only its operation is
        // forgotten.
        history.remove(id);
        if (!withOwned) {
            return;
        }
        // Keys are gathered first and removed afterwards, because removing from a HashMap while
        // iterating its entry set throws ConcurrentModificationException.
        List owned = new ArrayList();
        for (Iterator it = ownerships.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            // Only elements recorded directly with this owner id match; elements owned by a nested
            // package are not followed.
            if (id.equals(entry.getValue())) {
                owned.add(entry.getKey());
            }
        }
        for (int i = 0; i < owned.size(); i++) {
            history.remove(owned.get(i));
            ownerships.remove(owned.get(i));
        }
    }

    /**
     * @param id the id of a package
     * @return the version the package had when it was removed, or -1 when it is not recorded as
     *         removed
     */
    public int getDeletedPackageVersion(String id) {
        Integer version = (Integer) deletedPackageVersions.get(id);
        // -1 also for a package that was added and removed in the same history, as no version is
        // kept for it.
        return (version == null) ? -1 : version.intValue();
    }

    /**
     * Records the package that owns an element, for elements whose owner is not in this project.
     *
     * @param obj the element
     * @param ownerId the id of the owning package
     */
    public void saveOwnerShip(Object obj, String ownerId) {
        ownerships.put(keyOf(obj), ownerId);
    }

    /**
     * Moves the history of an id to another id, when an element takes the id of its counterpart.
     *
     * @param oldId the id the element had
     * @param newId the id it gets
     */
    public void changeId(String oldId, String newId) {
        // Each map is moved on its own, so an id with only an ownership or only a version still
        // has that moved; an entry already under newId is overwritten.
        Object operation = history.remove(oldId);
        if (operation != null) {
            history.put(newId, operation);
        }
        Object owner = ownerships.remove(oldId);
        if (owner != null) {
            ownerships.put(newId, owner);
        }
        Object version = deletedPackageVersions.remove(oldId);
        if (version != null) {
            deletedPackageVersions.put(newId, version);
        }
    }

    /*
     * The id of an element or presentation, or the object itself when it has none.
     */
    private static Object keyOf(Object obj) {
        String id = null;
        if (obj instanceof UElement) {
            id = ((UElement) obj).getId();
        } else if (obj instanceof IUPresentation) {
            id = ((IUPresentation) obj).getId();
        }
        // A null id falls back to the object, so the same element gives a different key once it
        // gets an id, and its earlier entry is no longer found by id.
        return (id != null) ? id : obj;
    }
}
