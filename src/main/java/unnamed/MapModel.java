package unnamed;

import JP.co.obnevio.caddies.golf.model.EntityStoreEvent;
import JP.co.obnevio.caddies.jomt.jmodel.Project;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * What the map window shows: the diagram of a diagram editor, with the part of it the editor
 * shows. The map is told of every change of the document of the project shown and of the
 * editor's camera, zoom and canvas, so that it can be drawn anew.
 */
public class MapModel implements PropertyChangeListener, EntityStoreListener {

    /** The document whose changes the map follows: that of the project it shows. */
    private ModelDocument doc;

    private DiagramView view;

    private final List listeners = new ArrayList();

    /**
     * Makes the map of the project's diagrams; it follows the changes of the project's document,
     * and of the document of a project whose editor it is given later, until it is disposed.
     */
    public MapModel(Project project) {
        // Registers with the document at once, so dispose always has a document to leave.
        follow(project.doc);
    }

    /**
     * Makes the map show the diagram of the editor, following the editor from then on; null
     * shows nothing.
     */
    public void setDiagramView(DiagramView view) {
        if (this.view != null) {
            // The old editor is left first, so only one editor's changes reach the map.
            this.view.removeListener(this);
        }
        this.view = view;
        if (view != null) {
            view.addListener(this);
            // an editor of a project opened since the map was
            follow(AppContext.projectManager.getProject().doc);
        }
        // Fired also when the editor is cleared, so the map is drawn empty.
        fireChanged();
    }

    /**
     * Returns the editor whose diagram is shown, or null.
     */
    public DiagramView getDiagramView() {
        return view;
    }

    /**
     * Makes the listener told of every change of what the map shows.
     */
    public void addChangeListener(ChangeListener listener) {
        listeners.add(listener);
    }

    /**
     * The editor's camera, zoom, canvas or selection changed.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        fireChanged();
    }

    /**
     * The project's document changed, so the diagram may have.
     */
    public void entityStoreChanged(EntityStoreEvent evt) {
        fireChanged();
    }

    /**
     * Stops following the project's document and the editor.
     */
    public void dispose() {
        // The document is left first; setDiagramView(null) then leaves the editor and tells the
        // listeners once more before they are cleared.
        doc.removeDiagramElement(this);
        setDiagramView(null);
        listeners.clear();
    }

    /*
     * Follows the changes of the document from now on, in place of those of the one before.
     */
    private void follow(ModelDocument followed) {
        // The old document is left first, so the map is registered with one document at a time.
        if (doc != null) {
            doc.removeDiagramElement(this);
        }
        doc = followed;
        doc.addDiagramElement(this);
    }

    private void fireChanged() {
        ChangeEvent event = new ChangeEvent(this);
        // The size is read on every pass, so a listener added during the loop is told as well.
        for (int i = 0; i < listeners.size(); i++) {
            ((ChangeListener) listeners.get(i)).stateChanged(event);
        }
    }
}
