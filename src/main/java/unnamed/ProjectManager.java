package unnamed;

import JP.co.obnevio.caddies.golf.model.EntityRoot;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Look-ups on the model of a project: its root model, for a given document or for the current
 * project, and the diagrams a namespace owns.
 */
public class ProjectManager {

    /**
     * Returns the root model of a document: the project model, which owns every other element.
     *
     * @param document the document
     * @return the root model, or null when the document has none
     */
    public static UModel getRootModel(ModelDocument document) {
        return document.getModel();
    }

    /**
     * Returns the root model of an entity graph, such as a project read for a merge.
     *
     * @param root the entities of the project
     * @return the root model, or null when the graph has none
     */
    public static UModel getRootModel(EntityRoot root) {
        // The project model is looked up under the key "ProjectModel"; a graph without that entry
        // gives null.
        return (UModel) root.getValue("ProjectModel");
    }

    /**
     * Maps the id of each model element and presentation of a project to it.
     *
     * @param root the entities of the project
     * @return a new map from id to entity
     */
    public static HashMap createIdMap(EntityRoot root) {
        HashMap map = new HashMap();
        for (Iterator it = root.entityIterator(); it.hasNext();) {
            Object entity = it.next();
            String id = null;
            if (entity instanceof UElement) {
                id = ((UElement) entity).getId();
            } else if (entity instanceof IUPresentation) {
                id = ((IUPresentation) entity).getId();
            }
            // Entities that are neither UElement nor IUPresentation, and those with a null id, are
            // left out. When two entities share an id, the later one in iteration order replaces
            // the earlier.
            if (id != null) {
                map.put(id, entity);
            }
        }
        return map;
    }

    /**
     * @param root the entities of the project
     * @return the packages of the project (models and subsystems too), in registration order
     */
    public static List getPackages(EntityRoot root) {
        List packages = new ArrayList();
        for (Iterator it = root.entityIterator(); it.hasNext();) {
            Object entity = it.next();
            if (entity instanceof UPackage) {
                packages.add(entity);
            }
        }
        return packages;
    }

    /**
     * @param root the entities of the project
     * @return the states (UState) of the project
     */
    public static List getStateList(EntityRoot root) {
        List states = new ArrayList();
        for (Iterator it = root.entityIterator(); it.hasNext();) {
            Object entity = it.next();
            if (entity instanceof UState) {
                states.add(entity);
            }
        }
        return states;
    }

    /**
     * Finds the package of the list an element is in: the nearest one among the namespaces that
     * own it, going outwards from its owner (for a package, the package that owns it). An owner
     * with no namespace, such as a state machine diagram, is looked for among the elements the
     * listed packages own.
     *
     * @param packages the packages to choose from (UPackage)
     * @param element the element
     * @return the package, or null when the element is in none of them
     */
    public static UPackage findOwnerPackage(List packages, UElement element) {
        if (element == null) {
            return null;
        }
        // The search starts at the owner, so a listed package is never returned for itself; for a
        // package it gives the package that owns it.
        UElement current = element.getXMINamespace();
        UElement last = element;
        while (current != null) {
            if (current instanceof UPackage && packages.contains(current)) {
                return (UPackage) current;
            }
            // last ends as the outermost namespace reached, the one with no namespace of its own;
            // the scan below looks for the package that owns it.
            last = current;
            current = current.getXMINamespace();
        }
        for (Iterator it = packages.iterator(); it.hasNext();) {
            UPackage pack = (UPackage) it.next();
            // pack != last keeps an element with no namespace that is itself a listed package from
            // being found as its own owner.
            if (pack != last && pack.getAllOwnedElements().contains(last)) {
                return pack;
            }
        }
        return null;
    }

    /**
     * Returns the root model of the current project.
     *
     * @return the root model, or null when no project is open (also when the program runs
     *         without its project holder, as through the API)
     */
    public static UModel getCurrentModel() {
        // This is null when the program runs without its project holder.
        if (AppContext.projectManager == null) {
            return null;
        }
        Project project = AppContext.projectManager.getProject();
        if (project == null) {
            return null;
        }
        return getRootModel(project.doc);
    }

    /**
     * Returns the package to work in for what is selected (in the project tree, or in the view
     * with the focus): the selected element when it is a package (a model, a subsystem),
     * otherwise the package it is in; the root model of the current project when nothing is
     * selected or the element is in no package.
     *
     * @return the package, or null when no project is open
     */
    public static UModelElement getSelectedModelElement() {
        UModelElement selected = ProjectActions.getInstance().getSelectedModelElement();
        // A selected package is answered itself, not the package that owns it.
        if (selected instanceof UPackage) {
            return selected;
        }
        UPackage owner = null;
        if (selected != null) {
            owner = findPackage(AppContext.projectManager.getProject().doc.getRoot(), selected);
        }
        // The fallback is the current root model, which is still null when no project is open.
        return owner != null ? owner : getCurrentModel();
    }

    /**
     * Returns the namespace (a package, a class) a namespace owns directly under the name.
     *
     * @param namespace the owner
     * @param name the name
     * @return the first owned namespace with the name, or null when there is none
     */
    public static UNamespace findNamespace(UNamespace namespace, String name) {
        // Only directly owned elements are searched, in owned order, so the first match wins.
        // Names are compared exactly, so case matters. name must not be null, and a namespace with
        // a null name never matches.
        List owned = namespace.getAllOwnedElements();
        for (int i = 0; i < owned.size(); i++) {
            Object element = owned.get(i);
            if (element instanceof UNamespace
                    && name.equals(((UNamespace) element).getNameString())) {
                return (UNamespace) element;
            }
        }
        return null;
    }

    /**
     * Returns the first diagram a namespace owns directly, such as the diagram a new project's
     * model is made with.
     *
     * @param namespace the namespace, or null
     * @return the diagram, or null when the namespace is null or owns no diagram
     */
    public static UDiagram findDiagram(UNamespace namespace) {
        if (namespace == null) {
            return null;
        }
        List elements = namespace.getAllOwnedElements();
        // The first diagram in owned order is returned; diagrams nested deeper are not searched.
        for (int i = 0; i < elements.size(); i++) {
            if (elements.get(i) instanceof UDiagram) {
                return (UDiagram) elements.get(i);
            }
        }
        return null;
    }

    /**
     * Returns every diagram of a document, at any depth of its model, in the order the document
     * holds them.
     *
     * @param document the document
     * @return the diagrams (UDiagram); empty when it has none
     */
    public static List getDiagrams(ModelDocument document) {
        List diagrams = new ArrayList();
        // Walking the whole entity graph, not the owned elements, is what picks up diagrams at any
        // depth.
        for (Iterator it = document.getRoot().entityIterator(); it.hasNext();) {
            Object entity = it.next();
            if (entity instanceof UDiagram) {
                diagrams.add(entity);
            }
        }
        return diagrams;
    }

    /**
     * Finds the model element or presentation with the given id among the entities of a
     * project, such as the target of a hyperlink to the model.
     *
     * @param root the entities of the project
     * @param id the id
     * @return the element or presentation, or null when none has the id
     */
    public static IExObservable findExObservable(EntityRoot root, String id) {
        // This is a linear scan on every call; for many look-ups createIdMap builds the map once.
        for (Iterator it = root.entityIterator(); it.hasNext();) {
            Object entity = it.next();
            String entityId = null;
            if (entity instanceof UElement) {
                entityId = ((UElement) entity).getId();
            } else if (entity instanceof IUPresentation) {
                entityId = ((IUPresentation) entity).getId();
            }
            // id must not be null. Entities with no id never match.
            if (id.equals(entityId)) {
                return (IExObservable) entity;
            }
        }
        return null;
    }

    /**
     * Finds the package an element is in: the nearest package among the namespaces that own it.
     * An element without a namespace, such as the diagram of a state machine or a state machine
     * itself, is taken to be where the element whose behaviour it shows is (the context of the
     * state machine); an element no namespace is found for is looked for among the elements
     * the packages of the project own.
     *
     * @param root the entities of the project
     * @param element the element
     * @return the package, or null when the element is in none
     */
    public static UPackage findPackage(EntityRoot root, UModelElement element) {
        UModelElement current = element;
        while (current != null) {
            // Skipping element itself means a package element gives the nearest package above it,
            // never itself.
            if (current != element && current instanceof UPackage) {
                return (UPackage) current;
            }
            UModelElement owner = current.getNamespace();
            // A state machine diagram with no namespace is followed to its state machine. A state
            // machine with none is then followed to its context on the next step.
            if (owner == null && current instanceof UStateChartDiagram) {
                owner = ((UStateChartDiagram) current).getStateMachine();
            }
            if (owner == null && current instanceof UStateMachine) {
                owner = ((UStateMachine) current).getContext();
            }
            // Once the chain of owners breaks, the last element reached is looked for among the
            // packages' owned elements.
            if (owner == null) {
                return findOwningPackage(root, current);
            }
            // owner is never null here, so the loop leaves only through a return. The null below
            // is reached only when element is null.
            current = owner;
        }
        return null;
    }

    /*
     * The package of the project that owns the element directly, or null.
     */
    private static UPackage findOwningPackage(EntityRoot root, UModelElement element) {
        // The first package in entity order that owns the element directly wins.
        for (Iterator it = root.entityIterator(); it.hasNext();) {
            Object entity = it.next();
            if (entity instanceof UPackage
                    && ((UPackage) entity).getAllOwnedElements().contains(element)) {
                return (UPackage) entity;
            }
        }
        return null;
    }
}
