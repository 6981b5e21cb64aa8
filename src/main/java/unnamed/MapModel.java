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
 * shows. The map is told of every change of the project's document and of the editor's camera,
 * zoom and canvas, so that it can be drawn anew.
 */
public class MapModel implements PropertyChangeListener, EntityStoreListener {

    private final Project project;

    private DiagramView view;

    private final List listeners = new ArrayList();

    /**
     * Makes the map of the project's diagrams; it follows the changes of the project's document
     * until it is disposed.
     */
    public MapModel(Project project) {
        this.project = project;
        project.doc.addDiagramElement(this);
    }

    /**
     * Makes the map show the diagram of the editor, following the editor from then on; null
     * shows nothing.
     */
    public void setDiagramView(DiagramView view) {
        if (this.view != null) {
            this.view.removeListener(this);
        }
        this.view = view;
        if (view != null) {
            view.addListener(this);
        }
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
        project.doc.removeDiagramElement(this);
        setDiagramView(null);
        listeners.clear();
    }

    private void fireChanged() {
        ChangeEvent event = new ChangeEvent(this);
        for (int i = 0; i < listeners.size(); i++) {
            ((ChangeListener) listeners.get(i)).stateChanged(event);
        }
    }
}
