package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.util.NonCompatibleException;
import JP.co.obnevio.caddies.jomt.jmodel.ModifyHistoryManager;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import unnamed.AppContext;
import unnamed.BaseCommand;
import unnamed.ErrorHandler;
import unnamed.ModelDocument;
import unnamed.ProjectManager;

/**
 * プロジェクトファイルを開くコマンド.
 * <p>
 * Reads a project file, corrects the model read, and makes it the current project, shown in the
 * project view, with the diagrams that were open when it was last saved opened again. The
 * project set to close (File &gt; Open's current project) is closed only once the file has been
 * read, so a file that cannot be opened leaves it as it was.
 * </p>
 */
public class OpenPrjCommand extends BaseCommand {

    /** The project file to open. */
    private File projectFile = null;

    /** The project to close once the file has been read; null closes none. */
    private Project projectToClose = null;

    /**
     * プロジェクトファイルを設定する.
     *
     * @param file the project file to open
     */
    public void setProjectFile(File file) {
        this.projectFile = file;
    }

    /**
     * @param project the project to close once the file has been read
     */
    public void setProjectToClose(Project project) {
        this.projectToClose = project;
    }

    /**
     * Opens the project file. A file that cannot be read, or that is no project file of this
     * program, is reported to the user and the current project stays as it was; the result is
     * then 1.
     */
    public void execute() {
        if (projectFile == null) {
            return;
        }
        String path = projectFile.getAbsolutePath();

        // The file is read into a new document before the current project is touched, so a failed
        // read returns with nothing closed.
        ModelDocument doc = new ModelDocument();
        try {
            doc.load(path);
        } catch (IOException e) {
            // All three read failures are handled alike: result 1, a message, and no change to the
            // current project.
            failToOpen();
            return;
        } catch (ClassNotFoundException e) {
            failToOpen();
            return;
        } catch (NonCompatibleException e) {
            failToOpen();
            return;
        }

        // The old project is closed only now, after the file has been read successfully.
        if (projectToClose != null) {
            ClosePrjCommand closePrjCommand = new ClosePrjCommand();
            closePrjCommand.setProject(projectToClose);
            runCommand(closePrjCommand);
        }
        AppContext.viewManager.clear();

        // The change history of the project open before is dropped, and no change is recorded
        // while the new project is set up.
        ModifyHistoryManager.getManager().clearHistory();
        ModifyHistoryManager.getManager().setIsRecord(false);

        try {
            Project project = new Project(doc);
            // The model is corrected before it becomes the current project, so the project view
            // and editors made below see the corrected model.
            correctModel(project);

            AppContext.projectManager.setProject(project);

            //プロジェクトビュー生成
            CreateProjectViewCommand createProjectViewCommand = new CreateProjectViewCommand();
            createProjectViewCommand.setProject(project);
            runCommand(createProjectViewCommand);

            // The new project's document becomes the current document before the view manager gets
            // the project and refreshes.
            ModelDocument.setCurrentDocument(project.doc);
            AppContext.viewManager.lock();

            AppContext.viewManager.setProject(project);
            AppContext.viewManager.refresh();

            // The diagrams open when the file was last saved are opened again, and the file
            // becomes the first of the recently used files with that note kept.
            String diagrams = openRecordedDiagrams(path);
            AppContext.projectManager.addRecentFile(path, diagrams);
        } catch (Exception e) {
            setResult(1);
            ErrorHandler.logException(e);
        }

        // Outside the try so the view is unlocked even when a step above failed.
        AppContext.viewManager.unlock();
    }

    /**
     * Opens an editor for each diagram noted with the file in the recent files when it was last
     * saved (ViewManager.getViewTypeKey: ids separated by ','), in the order noted; a diagram
     * the file no longer has is passed over.
     *
     * @param path the file opened
     * @return the note; empty when the file is not among the recent files
     */
    private String openRecordedDiagrams(String path) {
        // The note is found by the position of the path among the recent file names; the list of
        // notes is read at that same position.
        int index = AppContext.projectManager.getRecentFileNames().indexOf(path);
        if (index < 0) {
            return "";
        }
        String diagrams = (String) AppContext.projectManager.getRecentFileDirs().get(index);
        // For example, the note "d1,d2" gives two ids, and their diagrams open in that order.
        String[] ids = diagrams.split(",");
        for (int i = 0; i < ids.length; i++) {
            IExObservable diagram = ProjectManager.findExObservable(
                AppContext.projectManager.getProject().doc.getRoot(), ids[i]);
            // An id that finds nothing, or finds something other than a diagram, opens nothing.
            if (diagram instanceof UDiagram) {
                OpenDiagramEditorCommand command = new OpenDiagramEditorCommand();
                command.setTarget(diagram);
                runCommand(command);
            }
        }
        return diagrams;
    }

    /**
     * The corrections every model opened goes through, in this order, each with argument
     * "false": the repairs of the model (its project model, namespaces, notes, the transitions'
     * guards, effects and triggers, the types and target scopes of features and parameters,
     * stereotypes of stereotypes), which leave a well-formed model as it is, then those of the
     * presentations, then the upgrade of a model of version 20 or older. An upgraded model also
     * has its swimlanes linked and its nested activations laid out as this version draws them.
     */
    private void correctModel(Project project) {
        // The order matters: the presentations are corrected after the model repairs they stand
        // on.
        CorrectModelCommand[] repairs = {
            new CorrectModelForProjectModelCommand(),
            new CorrectModelForInvalidNamespaceCommand(),
            new CorrectModelForCommentAnnotatedElementCommand(),
            new CorrectTransitionCommand(),
            new CorrectTriggerCommand(),
            new CorrectTypeCommand(),
            new CorrectTargetScopeCommand(),
            new CorrectModelStereotypeCommand(),
            new CorrectPresentationCommand(),
        };
        for (int i = 0; i < repairs.length; i++) {
            correct(repairs[i], project);
        }
        // The upgrade runs after all repairs, on the repaired model.
        CorrectUML2Command correctUML2 = new CorrectUML2Command();
        correct(correctUML2, project);
        // The swimlane and activation corrections run only when the upgrade converted the model.
        if (correctUML2.isConverted()) {
            correct(new CorrectSwimlaneCommand(), project);
            correct(new CorrectNestedActivationCommand(), project);
            // Moved outside a transaction, the activations tell the messages ending on them.
            for (Iterator it = project.doc.entityIterator(); it.hasNext();) {
                Object entity = it.next();
                if (entity instanceof IExObservable) {
                    ((IExObservable) entity).notifyObservers(null);
                }
            }
        }
    }

    /*
     * Runs the correction on the project's model, without a transaction of its own.
     */
    private void correct(CorrectModelCommand correction, Project project) {
        correction.setProject(project);
        // Every correction gets the same argument, "false", as the class comment of correctModel
        // records.
        correction.setArgument("false");
        runCommand(correction);
    }

    private void failToOpen() {
        setResult(1);
        ErrorHandler.showMessage("app", "tell_open_fail.message");
    }
}
