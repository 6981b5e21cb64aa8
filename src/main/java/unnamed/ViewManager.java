package unnamed;

import JP.co.obnevio.caddies.golf.model.EntityStoreEvent;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Holds the views of the application: the main window (as the current view), its document, and
 * the editing context with the selection. Attached to the current project's document, it keeps
 * the window title in step with the project's changes.
 */
public class ViewManager implements EntityStoreListener {

    private static ViewManager instance;

    private ProjectDocument projectDocument;

    private ViewState current = new ViewState();

    /** The selection of the view with the focus, whose first element the property view shows. */
    private SelectionSource selectionSource = new SelectionSource() {
        // Every change of the selection, from any view, goes on to the property view, which is
        // built on the first one.
        public void setSelectedObjects(Object[] objects) {
            super.setSelectedObjects(objects);
            getPropertyView().showSelection(objects);
        }
    };

    /**
     * The editing context shares this selection source, so its selections reach the property view
     * too.
     */
    private DiagramEditor diagramEditor = new DiagramEditor(selectionSource);

    /** The property view, or null until it is first asked for. */
    private PropertyView propertyView;

    /** True while a command commits a change that the open diagram editors are to show. */
    private boolean updating = false;

    /** Whether the current project could undo, as last told to the project manager's listeners. */
    private boolean undoable = false;

    /** Whether the current project could redo, as last told to the project manager's listeners. */
    private boolean redoable = false;

    /** How many locks are taken; the main window takes mouse input again when none is left. */
    private int lockCount = 0;

    /** True once the glass pane of the main window catches the mouse while it is shown. */
    private boolean glassPaneReady = false;

    /** The ids of the diagrams with an editor open when the view positions were last backed up. */
    private List openedDiagrams = new ArrayList();

    /** The open editors of the diagram area, in the order they were opened. */
    private List editors = new ArrayList();

    /** The map window, or null while it is not open. */
    private MapFrame mapFrame;

    /** What the map window shows, or null while it is not open. */
    private MapModel mapModel;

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
     * Returns the property view, built on the first call.
     */
    public PropertyView getPropertyView() {
        if (propertyView == null) {
            propertyView = new PropertyView();
        }
        return propertyView;
    }

    /**
     * Returns the element view of the property view, in which the properties of the element
     * shown are edited.
     */
    public ElementView getElementView() {
        return getPropertyView().getElementView();
    }

    /**
     * Shows a project tree in the main window's project pane, in place of the one shown before,
     * which stops following its document. Null empties the pane. Without a main window (the
     * program runs without views) the tree is only kept.
     */
    public void setProjectTreeView(ProjectTreeView view) {
        // The tree shown before stops following its document; null, or a tree that is no listener,
        // is skipped.
        if (AppContext.projectView instanceof EntityStoreListener) {
            AppContext.projectView.document.removeDiagramElement(
                (EntityStoreListener) AppContext.projectView);
        }
        AppContext.projectView = view;
        if (projectDocument != null) {
            projectDocument.showProjectTree(view);
        }
    }

    /**
     * Returns the project tree shown in the project pane, or null.
     */
    public ProjectTreeView getProjectTreeView() {
        return AppContext.projectView;
    }

    /**
     * Undoes the last edit of the current project; without a project nothing happens.
     */
    public void undo() {
        Project project = AppContext.projectManager.getProject();
        if (project != null) {
            project.doc.undo();
            // An edit box still open would show text from before the undo, so it is given up.
            cancelEditing();
        }
    }

    /**
     * Redoes the last undone edit of the current project; without a project nothing happens.
     */
    public void redo() {
        Project project = AppContext.projectManager.getProject();
        if (project != null) {
            project.doc.redo();
            // As after an undo, open edit boxes are given up.
            cancelEditing();
        }
    }

    /*
     * Gives up the edits in place of the open diagram editors: the text a box was opened on may
     * be undone or redone.
     */
    private void cancelEditing() {
        for (int i = 0; i < editors.size(); i++) {
            if (editors.get(i) instanceof DiagramView) {
                ((DiagramView) editors.get(i)).cancelEditing();
            }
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
     * Rebuilds the views of the project: the project trees. Reloading a tree clears its
     * selection, which is no choice of the user's: the view that had the focus keeps it.
     */
    public void rebuild() {
        // Read before updateTree and put back after it, since reloading the trees clears their
        // selection and the focus is to stay where the user had it.
        Object view = diagramEditor.getActiveView();
        DiagramCanvas canvas = diagramEditor.getCanvas();
        projectDocument.updateTree();
        diagramEditor.setActiveView(view, canvas);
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
            // Only the file's name is shown, not its folders.
            title = title + " - " + new File(project.doc.getFilePath()).getName();
            if (project.doc.isDirty()) {
                title = title + " *";
            }
        }
        ((MainWindow) current.getView()).setTitle2(title);
    }

    /**
     * A change of the project's document may change its unsaved state, shown in the title, and
     * whether it can undo and redo, and may take out the element the property view shows; the
     * inheritance view, while it is the project tree shown, is built again to show the change,
     * the elements whose nodes were open still open.
     */
    public void entityStoreChanged(EntityStoreEvent evt) {
        // The title and Undo and Redo are updated on every change, whatever tree is shown.
        updateTitle();
        updateUndoState();
        // Only the inheritance view is rebuilt here; other project trees are left as they are.
        if (AppContext.projectView instanceof InheritanceView) {
            JTree tree = AppContext.projectView.getHost().getComponent();
            ProjectTreeModel model = (ProjectTreeModel) tree.getModel();
            // The open nodes are noted by their elements, since refresh builds new nodes that the
            // old paths would not match.
            List open = new ArrayList();
            Enumeration paths = tree.getExpandedDescendants(new TreePath(model.getRoot()));
            // getExpandedDescendants returns null when the root itself is collapsed; then nothing
            // is reopened.
            while (paths != null && paths.hasMoreElements()) {
                Object data = ((DefaultMutableTreeNode) ((TreePath) paths.nextElement())
                    .getLastPathComponent()).getUserObject();
                if (data instanceof NodeUserData) {
                    open.add(((NodeUserData) data).getElement());
                }
            }
            model.refresh();
            for (int i = 0; i < open.size(); i++) {
                // Elements no longer in the model, or not model elements, find no node and stay
                // closed.
                DefaultMutableTreeNode node = open.get(i) instanceof UModelElement
                    ? model.findElementNode((UModelElement) open.get(i)) : null;
                if (node != null) {
                    tree.expandPath(new TreePath(node.getPath()));
                }
            }
        }
        Project project = AppContext.projectManager.getProject();
        if (project != null) {
            // Run after the tree is rebuilt, so the property view does not keep showing an element
            // the change took out.
            getPropertyView().clearIfRemoved(project.doc);
        }
    }

    /**
     * Forgets the undo history of the current project, for example after a merge, which cannot be
     * undone, and updates Undo and Redo.
     */
    public void clearUndoManager() {
        Project project = AppContext.projectManager.getProject();
        if (project != null) {
            project.doc.discardAllEdits();
        }
        // Run even without a project, so that Undo and Redo turn off.
        updateUndoState();
    }

    /**
     * Has the project manager fire "canUndo" and "canRedo" when whether the current project's
     * document can undo or redo has changed; the main window's Undo and Redo follow them
     * (management.project_manager_action_state). Without a project neither can be done.
     */
    public void updateUndoState() {
        Project project = AppContext.projectManager.getProject();
        // The values last told are passed as the old ones, so each event carries what the
        // listeners last heard.
        boolean wasUndoable = undoable;
        boolean wasRedoable = redoable;
        // Without a project both become false, which turns Undo and Redo off.
        undoable = project != null && project.doc.canUndo();
        redoable = project != null && project.doc.canRedo();
        AppContext.projectManager.firePropertyChange("canUndo", wasUndoable, undoable);
        AppContext.projectManager.firePropertyChange("canRedo", wasRedoable, redoable);
    }

    /**
     * Makes the project the current one and shows it in the main window; the title and the views
     * follow the changes of its document from then on.
     */
    public void setProject(Project project) {
        projectDocument.setProject(project);
    }

    /**
     * Empties the views of the project shown so far, before another project is shown: its
     * diagram editors are closed, its project tree taken away, the views stop following its
     * document and the editing context forgets its view and its selection.
     */
    public void clear() {
        Project project = AppContext.projectManager.getProject();
        if (project != null) {
            // Done first, so the old document's changes no longer reach the title or the views
            // while they are emptied.
            project.doc.removeDiagramElement(this);
        }
        JDesktopPane desktop = projectDocument.getDesktopPane();
        JInternalFrame[] frames = desktop.getAllFrames();
        for (int i = 0; i < frames.length; i++) {
            // Each internal frame is disposed and then taken off the desktop, so none stays drawn
            // in it.
            frames[i].dispose();
            desktop.remove(frames[i]);
        }
        desktop.repaint();
        // The lists are emptied here, whether or not closing the frames already took the editors
        // out.
        editors.clear();
        // Until the next backup, getViewTypeKey returns an empty string.
        openedDiagrams.clear();
        // This also stops the old tree following its project's document.
        setProjectTreeView(null);
        clearCache();
        // Nothing of the project is selected any more, so the property view shows nothing.
        selectionSource.setSelectedObjects(new Object[0]);
        updateTitle();
    }

    /**
     * Shows the current project anew: the project trees are rebuilt, the main window repainted
     * and its title set.
     */
    public void refresh() {
        rebuild();
        refreshViews();
        updateTitle();
    }

    /**
     * Shows the current project anew after a command changed it; with redraw the open diagram
     * editors are drawn again as well.
     *
     * @param redraw whether to redraw the diagram editors
     */
    public void refresh(boolean redraw) {
        refresh();
        // Without redraw, the open diagram editors keep what they last drew.
        if (redraw) {
            for (int i = 0; i < editors.size(); i++) {
                if (editors.get(i) instanceof DiagramView) {
                    ((DiagramView) editors.get(i)).refresh();
                }
            }
        }
    }

    /**
     * Set to true by a command before it commits a change, and to false after: when the flag
     * goes from true to false the open diagram editors are drawn again, so they show the change
     * (the other editors, such as table editors, read the model each time they are drawn).
     *
     * @param updating whether a change is being committed
     */
    public void setUpdating(boolean updating) {
        // Only the change from true to false redraws; the flag is not counted, so after several
        // sets of true a single false ends it.
        boolean ended = this.updating && !updating;
        this.updating = updating;
        if (ended) {
            for (int i = 0; i < editors.size(); i++) {
                if (editors.get(i) instanceof DiagramView) {
                    ((DiagramView) editors.get(i)).refresh();
                }
            }
        }
    }

    /**
     * Keeps the main window from taking mouse input, while a project is set up: a glass pane
     * with the wait cursor covers it. Locks nest; each lock is released by one unlock.
     */
    public void lock() {
        lockCount++;
        // Only the first of nested locks shows the pane; the others are only counted.
        if (lockCount == 1) {
            Component glassPane = getGlassPane();
            glassPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            glassPane.setVisible(true);
        }
    }

    /**
     * Releases a lock taken with lock; once none is left the main window takes mouse input
     * again. Without a lock taken nothing happens, so a command may unlock after a failure that
     * came before its lock.
     */
    public void unlock() {
        // The count never goes below zero, so a stray unlock cannot cancel a later lock.
        if (lockCount == 0) {
            return;
        }
        lockCount--;
        // Only the last unlock hides the pane, and the cursor goes back to the default with it.
        if (lockCount == 0) {
            Component glassPane = getGlassPane();
            glassPane.setVisible(false);
            glassPane.setCursor(Cursor.getDefaultCursor());
        }
    }

    /**
     * Releases the lock a drawing mode took on the main window while the user drew an element,
     * once the command that creates the element has run.
     *
     * @param locked whether a lock was taken for the command; without one nothing happens
     */
    public void releaseLock(boolean locked) {
        if (locked) {
            unlock();
        }
    }

    /**
     * Shows the wait cursor over the main window, while a long task such as a save runs.
     */
    public void showWaitCursor() {
        getMainFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }

    /**
     * Shows the normal cursor over the main window again.
     */
    public void showDefaultCursor() {
        getMainFrame().setCursor(Cursor.getDefaultCursor());
    }

    /**
     * Notes which diagrams have an editor open, in the order the editors were opened, before the
     * project is saved; the note is kept with the project in the recent files (getViewTypeKey),
     * and the diagrams are opened again when the file is (OpenPrjCommand).
     */
    public void backupViewPositions() {
        // Cleared first, so a diagram closed since the last backup is not kept.
        openedDiagrams.clear();
        // Editors other than diagram editors are skipped, and a diagram shown in two editors is
        // noted once, at its first.
        for (int i = 0; i < editors.size(); i++) {
            if (editors.get(i) instanceof DiagramView) {
                String id = ((DiagramView) editors.get(i)).getDiagram().getId();
                if (!openedDiagrams.contains(id)) {
                    openedDiagrams.add(id);
                }
            }
        }
    }

    /**
     * Returns the diagrams noted by the last backupViewPositions: their ids, in the order their
     * editors were opened, separated by ','; empty when none was open.
     */
    public String getViewTypeKey() {
        // With the ids a and b noted, the key is "a,b"; no separator comes before the first or
        // after the last.
        StringBuffer key = new StringBuffer();
        for (int i = 0; i < openedDiagrams.size(); i++) {
            if (i > 0) {
                key.append(',');
            }
            key.append(openedDiagrams.get(i));
        }
        return key.toString();
    }

    /**
     * Returns the view that has the focus when text can be edited in place in it, so that the
     * edit can be ended; null otherwise.
     */
    public ViewController getActiveViewController() {
        Object view = diagramEditor.getActiveView();
        if (view instanceof ViewController) {
            return (ViewController) view;
        }
        return null;
    }

    /*
     * The glass pane of the main window. The first time, it gets a mouse listener, so that while
     * it is shown the clicks go to it rather than to the window below.
     */
    private Component getGlassPane() {
        Component glassPane = getMainFrame().getGlassPane();
        // The listener is added once, however often the pane is shown.
        if (!glassPaneReady) {
            glassPane.addMouseListener(new MouseAdapter() {
                // A listener of any kind makes the pane take the clicks; none is acted on.
            });
            glassPaneReady = true;
        }
        return glassPane;
    }

    /**
     * Returns the main window, or null before it is built.
     */
    public MainWindow getMainWindow() {
        return (MainWindow) current.getView();
    }

    /**
     * Adds an editor opened in the diagram area to the open editors.
     */
    public void addEditor(EditorWindow editor) {
        editors.add(editor);
    }

    /**
     * Takes a closed editor out of the open editors; the editing context forgets it if it was the
     * view with the focus.
     */
    public void removeEditor(EditorWindow editor) {
        editors.remove(editor);
        // The editing context is cleared only when the removed editor is the one it holds,
        // compared by identity.
        if (diagramEditor.getActiveView() == editor) {
            diagramEditor.setActiveView(null, null);
        }
    }

    /**
     * Returns the open editors, in the order they were opened.
     */
    public List getEditors() {
        // The list itself, not a copy: changing it changes the open editors.
        return editors;
    }

    /**
     * Brings the editor to the front of the diagram area and gives it the focus.
     */
    public void selectEditor(EditorWindow editor) {
        editor.select();
    }

    /**
     * Returns the diagram area of the main window, in which the editors are opened.
     */
    public DesktopContainer getEditorPane() {
        // The main window's view container is a DesktopContainer; this cast relies on that.
        return (DesktopContainer) getMainWindow().getViewContainer();
    }

    /**
     * Returns the editor of the diagram area that has the focus, or null when the focus is on
     * another view.
     */
    public EditorWindow getActiveEditor() {
        Object view = diagramEditor.getActiveView();
        if (view instanceof EditorWindow) {
            return (EditorWindow) view;
        }
        return null;
    }

    /**
     * Returns the diagram editor that has the focus, or null when the focus is on another view.
     */
    public DiagramView getCurrentDiagramView() {
        Object view = diagramEditor.getActiveView();
        if (view instanceof DiagramView) {
            return (DiagramView) view;
        }
        return null;
    }

    public MapFrame getMapFrame() {
        return mapFrame;
    }

    public void setMapFrame(MapFrame mapFrame) {
        this.mapFrame = mapFrame;
    }

    public MapModel getMapModel() {
        return mapModel;
    }

    public void setMapModel(MapModel mapModel) {
        this.mapModel = mapModel;
    }

    private JFrame getMainFrame() {
        // The main window's component is its JFrame; the glass pane, the cursor and repaints go
        // through it.
        return (JFrame) ((MainWindow) current.getView()).getComponent();
    }
}
