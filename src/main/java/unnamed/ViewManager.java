package unnamed;

import JP.co.obnevio.caddies.golf.model.EntityStoreEvent;
import JP.co.obnevio.caddies.jomt.jmodel.Project;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JFrame;

/**
 * Holds the views of the application: the main window (as the current view), its document, and
 * the editing context with the selection. Attached to the current project's document, it keeps
 * the window title in step with the project's changes.
 */
public class ViewManager implements EntityStoreListener {

    private static ViewManager instance;

    private ProjectDocument projectDocument;

    private ViewState current = new ViewState();

    private SelectionSource selectionSource = new SelectionSource();

    private DiagramEditor diagramEditor = new DiagramEditor(selectionSource);

    private ViewManager() {
    }

    /**
     * Created on the first call and reused afterwards.
     */
    public static ViewManager getInstance() {
        if (instance == null) {
            instance = new ViewManager();
        }
        return instance;
    }

    public void setProjectDocument(ProjectDocument projectDocument) {
        this.projectDocument = projectDocument;
    }

    public ProjectDocument getProjectDocument() {
        return projectDocument;
    }

    /**
     * Returns the current view; its view is the main window once that is built.
     */
    public ViewState getCurrent() {
        return current;
    }

    /**
     * Returns the editing context: the view with the focus, its canvas and the selection.
     */
    public DiagramEditor getDiagramEditor() {
        return diagramEditor;
    }

    public SelectionSource getSelectionSource() {
        return selectionSource;
    }

    /**
     * Redoes the last undone edit of the current project; without a project nothing happens.
     */
    public void redo() {
        Project project = AppContext.projectManager.getProject();
        if (project != null) {
            project.doc.redo();
        }
    }

    /**
     * Pastes the clipboard, by running the Paste command as its menu item does.
     */
    public void paste() {
        new ActionItem("Paste").actionPerformed(
                        new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "Paste"));
    }

    /**
     * Rebuilds the views of the project: the project trees.
     */
    public void rebuild() {
        projectDocument.updateTree();
    }

    /**
     * Forgets the view and canvas the editing context held, which belong to the document that was
     * replaced.
     */
    public void clearCache() {
        diagramEditor.setActiveView(null, null);
    }

    /**
     * Repaints the main window.
     */
    public void refreshViews() {
        getMainFrame().repaint();
    }

    /**
     * Sets the main window's title: the application's title, then the current project's file
     * name, marked with '*' while it has unsaved changes.
     */
    public void updateTitle() {
        String title = ResourceManager.getInstance().getString("management.main_window.title");
        Project project = AppContext.projectManager.getProject();
        if (project != null) {
            title = title + " - " + new File(project.doc.getFilePath()).getName();
            if (project.doc.isDirty()) {
                title = title + " *";
            }
        }
        ((MainWindow) current.getView()).setTitle2(title);
    }

    /**
     * A change of the project's document may change its unsaved state, shown in the title.
     */
    public void entityStoreChanged(EntityStoreEvent evt) {
        updateTitle();
    }

    private JFrame getMainFrame() {
        return (JFrame) ((MainWindow) current.getView()).getComponent();
    }
}
