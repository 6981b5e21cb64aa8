package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.util.NonCompatibleException;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagramImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementOwnershipImp;
import JP.co.obnevio.caddies.uml.ModelManagement.UModelImp;

import java.io.IOException;

import unnamed.ModelDocument;
import unnamed.ResourceManager;

/**
 * A project open in the program: its model store (doc) and the counters that number the default
 * names of new elements ("Package0", "Package1", ...). The counters start at 0 for each project
 * and are not saved.
 */
public class Project {

    /** The ending of project files. */
    public static final String FILE_EXTENTION = ".jude";

    /** The ending of project files of edition "T". */
    public static final String FILE_EXTENTION_JUTH = ".juth";

    /** The name of the project model in the entity graph. */
    private static final String PROJECT_MODEL = "ProjectModel";

    /** The diagram type of class diagrams. */
    private static final String CLASS_DIAGRAM = "Class Diagram";

    /** The model store of the project. */
    public ModelDocument doc;

    /**
     * These counters are not saved with the document. A reopened project numbers from 0 again, so
     * a default name can repeat one already in the model.
     */
    public int actionStateNum = 0;
    public int activityDiagramNum = 0;
    public int activityGraphNum = 0;
    public int attributeNum = 0;
    public int classDiagramNum = 0;
    public int collaborationDiagramNum = 0;
    public int componentDiagramNum = 0;
    public int deploymentDiagramNum = 0;
    public int extensionPointNum = 0;
    public int finalStateNum = 0;
    public int forkNum = 0;
    public int mergeNum = 0;
    public int messageNum = 0;
    public int methodNum = 0;
    public int mindMapDiagramNum = 0;
    public int mmTopicNum = 0;
    public int modelNum = 0;
    public int objectFlowStateNum = 0;
    public int packageNum = 0;
    public int parameterNum = 0;
    public int sequenceDiagramNum = 0;
    public int statechartDiagramNum = 0;
    public int subactivityStateNum = 0;
    public int submachineStateNum = 0;
    public int subsystemNum = 0;
    public int swimlaneNum = 0;
    public int usecaseDiagramNum = 0;

    /**
     * Makes a new project with a new, empty, untitled document.
     */
    public Project() {
        // Every project owns a document; this one starts empty.
        this(new ModelDocument());
    }

    /**
     * Makes a project of an existing document, such as one just loaded.
     *
     * @param doc the document
     */
    public Project(ModelDocument doc) {
        this.doc = doc;
    }

    /**
     * Fills the new project's document. With reopen, the document is read from its file (the
     * file a session gave it); if that fails, or without reopen, a new project model is made:
     * an empty model named "no_title", the project's root, and with withDefault a first class
     * diagram in it.
     *
     * @param reopen true to read the document's file
     * @param withDefault true to put a class diagram in a new project model
     */
    public void createDefaultModel(boolean reopen, boolean withDefault) {
        if (reopen) {
            // A file that cannot be read is only printed, as the template commands do, and a new
            // project model is made instead.
            try {
                // On success the method returns at once, so a loaded file never gets the
                // "no_title" model added, and the dirty state is left as the load set it.
                doc.load(doc.getFilePath());
                return;
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (NonCompatibleException e) {
                e.printStackTrace();
            }
        }
        UModelImp model = new UModelImp();
        model.setNameString("no_title");
        // The model is registered so the store holds it, then set as the project's root under
        // PROJECT_MODEL.
        doc.register(model);
        doc.setValue(PROJECT_MODEL, model);
        if (withDefault) {
            UDiagramImp diagram = new UDiagramImp();
            diagram.setDiagramType(CLASS_DIAGRAM);
            // The name is the localized class-diagram label followed by "0".
            diagram.setNameString(
                ResourceManager.getInstance().getString("uml.class_diagram.label") + "0");
            // Ownership is linked both ways: the model lists the ownership, and the diagram points
            // back through it. Leaving out either side leaves the diagram half owned.
            UElementOwnershipImp ownership = new UElementOwnershipImp();
            ownership.setNamespace(model);
            ownership.setOwnedElement(diagram);
            model.addOwnedElementOwnership(ownership);
            diagram.setNamespaceOwnership(ownership);
            // The diagram and the ownership are registered as well, so the store holds all three
            // objects.
            doc.register(diagram);
            doc.register(ownership);
        }
        // The default model is the new project's content, not a change to be saved.
        doc.resetDirty();
    }

    /**
     * Forgets the undo history of the project, for example after a merge, which cannot be undone.
     */
    public void clearAllUndoableEdit() {
        // Once discarded, edits made before this call can no longer be undone.
        doc.discardAllEdits();
    }
}
