package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagramImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;

import unnamed.AppContext;
import unnamed.ModelDocument;
import unnamed.ProjectManager;
import unnamed.ResourceManager;

/**
 * Adds a class diagram from the project tree ("Add Diagram > Class Diagram" of a package's
 * popup): the diagram is owned by the selected package, or, when something else is selected, by
 * the package that element is in. It is named "Class Diagram" and a number, and opened.
 */
public class CreateClassDiagramFromPrjCommand extends CreateDiagramFromPrjCommand {

    /** The diagram type of class diagrams, as the editors and the paste command read it. */
    private static final String CLASS_DIAGRAM = "Class Diagram";

    /**
     * A class diagram can be owned by a package (a model, a subsystem) only.
     */
    public boolean canCreate(Object element) {
        return element instanceof UPackage;
    }

    /**
     * Returns the package the selected element is in, or the project's root model when it is
     * in none.
     */
    public UModelElement getTargetElement() {
        return ProjectManager.getSelectedModelElement();
    }

    /**
     * Makes the class diagram in the package.
     */
    public UDiagram buildDiagram(ModelDocument model, UModelElement target) {
        UDiagramImp diagram = new UDiagramImp();
        // Registered before it gets a type or namespace, so the document already holds it when
        // SimpleModelElement links it in.
        model.register(diagram);
        // Read through getDiagramType(), which is protected and can be overridden.
        diagram.setDiagramType(getDiagramType());
        // target must be a namespace, since canCreate admits only packages.
        new SimpleModelElement(model).setNamespace((UNamespace) target, diagram);
        return diagram;
    }

    /**
     * @return the diagram type the editor opens the diagram by
     */
    protected String getDiagramType() {
        return CLASS_DIAGRAM;
    }

    /**
     * A class diagram starts empty: nothing in it is set up for its package.
     */
    public void prepareTargetElement() {
    }

    /**
     * Returns "Class Diagram" and the next number of the project's class diagrams; each call
     * uses up a number, so a name taken already is followed by a new one.
     */
    public String getDefaultDiagramName() {
        // Needs a current project.
        return ResourceManager.getInstance().getString("uml.class_diagram.label")
            + AppContext.projectManager.getProject().classDiagramNum++;
    }
}
