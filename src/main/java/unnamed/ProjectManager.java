package unnamed;

import JP.co.obnevio.caddies.golf.model.EntityRoot;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.util.IExObservable;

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
     * Returns the root model of the current project.
     *
     * @return the root model, or null when no project is open
     */
    public static UModel getCurrentModel() {
        Project project = AppContext.projectManager.getProject();
        if (project == null) {
            return null;
        }
        return getRootModel(project.doc);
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
        for (int i = 0; i < elements.size(); i++) {
            if (elements.get(i) instanceof UDiagram) {
                return (UDiagram) elements.get(i);
            }
        }
        return null;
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
        for (Iterator it = root.entityIterator(); it.hasNext();) {
            Object entity = it.next();
            String entityId = null;
            if (entity instanceof UElement) {
                entityId = ((UElement) entity).getId();
            } else if (entity instanceof IUPresentation) {
                entityId = ((IUPresentation) entity).getId();
            }
            if (id.equals(entityId)) {
                return (IExObservable) entity;
            }
        }
        return null;
    }
}
