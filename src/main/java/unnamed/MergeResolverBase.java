package unnamed;

import JP.co.obnevio.caddies.golf.model.EntityRoot;
import JP.co.obnevio.caddies.jomt.jcontrol.ImportModelCommand;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaboration;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionOperand;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementOwnership;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.profile.UMLProfile;
import JP.co.obnevio.caddies.uml.profile.UMLProfileManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.undo.StateEditable;

/**
 * The look-ups a merge of two projects rests on: elements are told apart by id, so the
 * counterpart of an element in the other project is the entity with the same id. It also works
 * out the scope of a merge (the packages chosen, all when none are) and applies the resolved
 * conflicts to the base project.
 */
public abstract class MergeResolverBase {

    /** The project being merged into the base project, once the conflicts are collected. */
    private EntityRoot mergedProject;

    /**
     * Applies the resolved conflicts.
     *
     * @param oldProject the document of the base project
     * @param newProject the project being merged
     * @param conflicts the conflicts (MergeConflict)
     * @return the presentations left out
     */
    public abstract List applyResolutions(ModelDocument oldProject, EntityRoot newProject,
        List conflicts);

    /**
     * Tells whether an element is merged on its own, or only as a part of the diagram that
     * draws it (a role, a message, a state ...).
     *
     * @param object an element
     * @return true for an element merged on its own
     */
    public abstract boolean isMergeableElement(Object object);

    /**
     * @param mergedProject the project being merged, which applyAllResolutions resolves against
     */
    public void setMergedProject(EntityRoot mergedProject) {
        // Must be set before applyAllResolutions, which otherwise applies no conflicts at all.
        this.mergedProject = mergedProject;
    }

    /**
     * Applies the resolved conflicts to the base project, then marks the packages the merge
     * filled as changed, so the views that show them are told when the transaction ends.
     *
     * @param mergedProject the document of the base project
     * @param result the packages of the base project the merge filled (UPackage)
     * @param conflictMapping the conflicts (MergeConflict)
     */
    public void applyAllResolutions(ModelDocument mergedProject, List result, List conflictMapping) {
        // Without a merged project the resolutions are skipped, but the packages below are still
        // marked changed.
        if (this.mergedProject != null) {
            // The parameter mergedProject is the base document and shadows the field;
            // this.mergedProject is the project merged in.
            applyResolutions(mergedProject, this.mergedProject, conflictMapping);
        }
        for (Iterator it = result.iterator(); it.hasNext();) {
            Object pack = it.next();
            // Entries that are not packages, and packages no longer registered with the document,
            // are skipped.
            if (pack instanceof UPackage && mergedProject.isRegistered((UPackage) pack)) {
                ModelDocument.prepareForChange((UPackage) pack);
                ((UPackage) pack).setChanged();
            }
        }
    }

    /**
     * @param entity a model element or presentation
     * @return its id, or null for anything else
     */
    protected static String idOf(Object entity) {
        // Entities that are neither elements nor presentations have no id, so they never have a
        // counterpart.
        if (entity instanceof UElement) {
            return ((UElement) entity).getId();
        }
        if (entity instanceof IUPresentation) {
            return ((IUPresentation) entity).getId();
        }
        return null;
    }

    /**
     * Finds the counterpart of an entity in the other project.
     *
     * @param entity a model element or presentation, or null
     * @param idIndex the other project's entities by id
     * @return the entity of the same id, or null
     */
    public Object lookupCounterpart(Object entity, HashMap idIndex) {
        String id = idOf(entity);
        // A null entity, or one of any other kind, has no id and gets null without a look-up.
        return id == null ? null : idIndex.get(id);
    }

    /**
     * Finds the counterpart of an entity among entities.
     *
     * @param entity a model element or presentation
     * @param entities the entities of the other project
     * @return the first entity of the same id, or null
     */
    public Object findCounterpartEntity(Object entity, Iterator entities) {
        String id = idOf(entity);
        if (id == null) {
            return null;
        }
        // A linear scan that consumes the iterator up to the match; the first entity with the id
        // wins.
        while (entities.hasNext()) {
            Object other = entities.next();
            if (id.equals(idOf(other))) {
                return other;
            }
        }
        return null;
    }

    /**
     * @param entity a model element or presentation
     * @param candidates entities of the other project
     * @return the candidate of the same id, or null
     */
    public Object findMatchingPresentation(Object entity, List candidates) {
        // A null list means there are no candidates.
        if (candidates == null) {
            return null;
        }
        return findCounterpartEntity(entity, candidates.iterator());
    }

    /**
     * Tells whether an entity lies in the scope of the merge.
     *
     * @param entity a model element or presentation
     * @param scope ids mapped to Boolean.TRUE when in scope (buildPresentationMap)
     * @return false only when the scope says so; entities it does not know are in scope
     */
    public boolean isKept(Object entity, HashMap scope) {
        String id = idOf(entity);
        // Without an id or without a scope, everything is in scope.
        if (id == null || scope == null) {
            return true;
        }
        Object kept = scope.get(id);
        // Only Boolean.FALSE takes an entity out. A missing id, or a value of any other kind,
        // leaves it in.
        return !(kept instanceof Boolean) || ((Boolean) kept).booleanValue();
    }

    /**
     * Tells whether a pair matched by name stays two elements: a package and a subsystem, or
     * two elements of different classes, cannot become one, so they keep their own ids.
     *
     * @param item a conflict
     * @return true for a pair of different classes
     */
    public boolean isDetachable(MergeConflict item) {
        // Both sides must exist, so a one-sided conflict is never detachable. Classes are compared
        // exactly, so a subclass and its superclass count as different.
        return item instanceof MatchedPair && item.getFirst() != null && item.getSecond() != null
            && !item.getFirst().getClass().equals(item.getSecond().getClass());
    }

    /**
     * Tells whether applying the conflict removes the side not kept: only a pair that stays two
     * elements does; other pairs become one element.
     *
     * @param conflict a conflict
     * @return true when one side is removed
     */
    public boolean shouldRemove(MergeConflict conflict) {
        return isDetachable(conflict);
    }

    /**
     * Merges a part of a relation (the relation or one of its ends) into its counterpart: the
     * target takes the source's name and attributes.
     *
     * @param document the document of the base project
     * @param target the part that changes
     * @param source the part it takes after
     */
    public void mergeRelationPart(ModelDocument document, UModelElement target,
        UModelElement source) {
        // A missing side leaves the target unchanged.
        if (target == null || source == null) {
            return;
        }
        ModelDocument.prepareForChange(target);
        target.setNameString(source.getNameString());
        target.copyAttributes(source);
    }

    /**
     * Returns the profile whose stereotype definitions a model uses. Profiles are held by the
     * application, not by the project, so every model uses the user's profiles.
     *
     * @param model a model, or null
     * @return the user's profiles, or null without a model
     */
    public UMLProfile getProfile(UModel model) {
        if (model == null) {
            return null;
        }
        // The model is not consulted; every model gets the same profile.
        return UMLProfileManager.instance().getProfile("jude.profiles");
    }

    /**
     * @param importedProject the project being merged
     * @param selectedIds the ids of the packages chosen for the merge (String), or null for the
     *     whole project
     * @return the chosen ids that are packages of the project; empty for the whole project
     */
    public List findPackageIds(EntityRoot importedProject, List selectedIds) {
        List ids = new ArrayList();
        if (selectedIds == null) {
            // Null means the whole project, given back as an empty list, which findUnmatched reads
            // as all packages.
            return ids;
        }
        HashMap index = ProjectManager.createIdMap(importedProject);
        for (Iterator it = selectedIds.iterator(); it.hasNext();) {
            Object id = it.next();
            // Ids that are no package of the merged project are dropped, and a repeated id is kept
            // once. The order of first occurrences is kept.
            if (index.get(id) instanceof UPackage && !ids.contains(id)) {
                ids.add(id);
            }
        }
        return ids;
    }

    /**
     * Finds the entities of one project with no counterpart in the other, within the chosen
     * packages.
     *
     * @param project the project scanned
     * @param other the other project
     * @param otherIndex the other project's entities by id
     * @param packageIds the ids of the chosen packages; empty for all
     * @return the entities without counterpart, by id
     */
    public HashMap findUnmatched(EntityRoot project, EntityRoot other, HashMap otherIndex,
        List packageIds) {
        HashMap unmatched = new HashMap();
        // The package list is built once for the scan, not once per entity.
        List packages = ProjectManager.getPackages(project);
        for (Iterator it = project.entityIterator(); it.hasNext();) {
            Object entity = it.next();
            String id = idOf(entity);
            // Entities without an id, or with a counterpart of the same id in the other project,
            // are skipped; only the rest are collected.
            if (id == null || otherIndex.containsKey(id)) {
                continue;
            }
            // An empty list of chosen packages means the whole project.
            if (packageIds.isEmpty() || isInPackages(entity, packages, packageIds)) {
                unmatched.put(id, entity);
            }
        }
        return unmatched;
    }

    /*
     * Whether the entity is one of the packages or lies in one of them.
     */
    private boolean isInPackages(Object entity, List packages, List packageIds) {
        // Only entities with an id get here, so each is an element or a presentation. A
        // presentation is placed by its diagram.
        UElement element = entity instanceof IUPresentation
            ? (UElement) ((IUPresentation) entity).getDiagram() : (UElement) entity;
        if (element == null) {
            // A presentation on no diagram lies in no package.
            return false;
        }
        // A chosen package is in scope itself, not only what it holds.
        if (element instanceof UPackage && packageIds.contains(element.getId())) {
            return true;
        }
        // Walks up the chain of owners, so an element nested at any depth under a chosen package
        // is in scope. The walk ends when findOwnerPackage returns null.
        for (UPackage pack = ProjectManager.findOwnerPackage(packages, element); pack != null;
            pack = ProjectManager.findOwnerPackage(packages, pack)) {
            if (packageIds.contains(pack.getId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Finds the chosen packages the merge cannot resolve: those the base project has but the
     * merged project no longer has.
     *
     * @param baseIndex the base project's entities by id
     * @param importedProject the project being merged
     * @param selectedIds the ids of the chosen packages, or null for the whole project
     * @return the packages of the base project (UPackage)
     */
    public List findUnsolvedPackages(HashMap baseIndex, EntityRoot importedProject,
        List selectedIds) {
        List unsolved = new ArrayList();
        if (selectedIds == null) {
            // With the whole project chosen, no package is unsolved.
            return unsolved;
        }
        HashMap importedIndex = ProjectManager.createIdMap(importedProject);
        for (Iterator it = selectedIds.iterator(); it.hasNext();) {
            Object id = it.next();
            Object base = baseIndex.get(id);
            // A chosen base package is unsolved when the merged project lacks its id or holds the
            // id as something other than a package. Ids the base project has no package for are
            // ignored.
            if (base instanceof UPackage && !(importedIndex.get(id) instanceof UPackage)) {
                unsolved.add(base);
            }
        }
        return unsolved;
    }

    /**
     * Collects what a diagram replaced whole is made of: the diagram and the presentations drawn
     * on it and, reached from these through their fields, the elements of the behaviour it draws
     * with their ownerships: its collaboration and interactions or its state machine, and the
     * parts of a collaboration (SimpleUmlUtil.isCollaborationPart: roles, messages, fragments
     * with their operands) and elements not merged on their own (states, actions, a top state)
     * that no other diagram shows. Packages, other diagrams and the behaviours they draw are left
     * out, and so is what is merged on its own (a class, a note).
     *
     * @param diagram the diagram
     * @param entities the entities of the project the diagram is in
     * @return the entities, the diagram first
     */
    public List collectWhole(UDiagram diagram, EntityRoot entities) {
        List whole = new ArrayList();
        whole.add(diagram);
        // whole grows while it is read, and size is read on each round so that added parts are
        // visited too. The walk ends when no new part turns up.
        for (int i = 0; i < whole.size(); i++) {
            Object entity = whole.get(i);
            for (Iterator it = ImportModelCommand.stateFields(entity.getClass()).iterator();
                it.hasNext();) {
                Object value;
                try {
                    value = ((Field) it.next()).get(entity);
                } catch (IllegalAccessException e) {
                    // Only public fields are read.
                    continue;
                }
                List values = new ArrayList();
                // A list field contributes each of its elements. Any other value, null included,
                // is tested as one value.
                if (value instanceof List) {
                    values.addAll((List) value);
                } else {
                    values.add(value);
                }
                for (int j = 0; j < values.size(); j++) {
                    // contains keeps each part once, which also stops cycles through fields. The
                    // check is linear, so the walk is quadratic in the number of parts found.
                    if (!whole.contains(values.get(j))
                        && isPartOf(values.get(j), diagram, entities)) {
                        whole.add(values.get(j));
                    }
                }
            }
        }
        return whole;
    }

    /*
     * Whether an entity is a part of the diagram replaced whole (collectWhole).
     */
    private boolean isPartOf(Object entity, UDiagram diagram, EntityRoot entities) {
        // Only entities of this project can be parts. Diagrams never are (the given one is already
        // first), and packages never are.
        if (!(entity instanceof StateEditable) || !entities.contains((StateEditable) entity)
            || entity instanceof UDiagram || entity instanceof UPackage) {
            return false;
        }
        if (entity instanceof IUPresentation) {
            // A presentation belongs when it is drawn on this diagram.
            return ((IUPresentation) entity).getDiagram() == diagram;
        }
        if (entity instanceof UElementOwnership) {
            Object owned = ((UElementOwnership) entity).getOwnedElement();
            // An ownership belongs when it owns the diagram itself or when its owned element
            // belongs.
            return owned == diagram || isPartOf(owned, diagram, entities);
        }
        if (entity instanceof UInteraction) {
            // An interaction follows its context.
            return isPartOf(((UInteraction) entity).getContext(), diagram, entities);
        }
        if (entity instanceof UCollaboration) {
            // A collaboration or state machine belongs only when this diagram draws it.
            return ((UCollaboration) entity).getDiagram() == diagram;
        }
        if (entity instanceof UStateMachine) {
            return ((UStateMachine) entity).getDiagram() == diagram;
        }
        if (entity instanceof UInteractionOperand) {
            // An operand follows its enclosing fragment.
            return isPartOf(((UInteractionOperand) entity).getEnclosingFragment(), diagram,
                entities);
        }
        // Elements merged on their own stay out, except collaboration parts, which go with the
        // diagram.
        if (isMergeableElement(entity) && !(entity instanceof UModelElement
            && SimpleUmlUtil.isCollaborationPart((UModelElement) entity))) {
            return false;
        }
        // An element that another diagram also shows stays out. One shown on no diagram, or an
        // entity that is no model element, is a part.
        List shown = entity instanceof UModelElement
            ? ((UModelElement) entity).getPresentations() : new ArrayList();
        for (int i = 0; i < shown.size(); i++) {
            if (((IUPresentation) shown.get(i)).getDiagram() != diagram) {
                return false;
            }
        }
        return true;
    }
}
