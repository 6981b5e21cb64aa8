package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The editing context of the main window: the view that has the focus (a project tree view or a
 * diagram's view), the canvas of the diagram being edited, and the selection, whose objects are
 * NodeUserData.
 */
public class DiagramEditor {

    private SelectionSource selection;

    private Object activeView;

    private DiagramCanvas canvas;

    public DiagramEditor(SelectionSource selection) {
        this.selection = selection;
    }

    /**
     * Called by a view when it gains the focus: a project tree view with no canvas, a diagram's
     * view with its canvas; both null when the views are gone.
     */
    public void setActiveView(Object view, DiagramCanvas canvas) {
        this.activeView = view;
        this.canvas = canvas;
    }

    /**
     * Returns the view that has the focus, or null.
     */
    public Object getActiveView() {
        return activeView;
    }

    /**
     * Returns the canvas of the diagram being edited, or null when the focus is not on a diagram.
     */
    public DiagramCanvas getCanvas() {
        return canvas;
    }

    /**
     * Returns the navigator of the model, the project tree, which a command brings up to date
     * before it changes an element drawn on a diagram; null while no project is shown.
     */
    public ProjectTreeView getNavigator() {
        return AppContext.projectView;
    }

    /**
     * Returns the holder of the main window's content, through which a command shows the wait
     * cursor over the window; null before the window is built.
     */
    public CursorManager getCursorManager() {
        return (CursorManager) AppContext.viewManager.getProjectDocument().getFrameHolder();
    }

    public Object[] getSelectedObjects() {
        return selection.getSelectedObjects();
    }

    /**
     * Returns the model element of the first selected node that has one, or null.
     */
    public UModelElement getModelElement() {
        Object[] objects = getSelectedObjects();
        for (int i = 0; objects != null && i < objects.length; i++) {
            UElement element = ((NodeUserData) objects[i]).getElement();
            if (element instanceof UModelElement) {
                return (UModelElement) element;
            }
        }
        return null;
    }

    /**
     * Returns the elements of the selected nodes, without duplicates.
     */
    public Set getSelectedElementSet() {
        Set elements = new HashSet();
        Object[] objects = getSelectedObjects();
        for (int i = 0; objects != null && i < objects.length; i++) {
            UElement element = ((NodeUserData) objects[i]).getElement();
            if (element != null) {
                elements.add(element);
            }
        }
        return elements;
    }

    /**
     * Returns the presentations of the selected nodes, without duplicates.
     */
    /**
     * @return the presentations of the selected objects, in the order they were selected; empty
     *     when the selection shows no presentation (the nodes of the project tree)
     */
    public List getSelectedList() {
        List presentations = new ArrayList();
        Object[] objects = getSelectedObjects();
        for (int i = 0; objects != null && i < objects.length; i++) {
            IUPresentation presentation = ((NodeUserData) objects[i]).getPresentation();
            if (presentation != null && !presentations.contains(presentation)) {
                presentations.add(presentation);
            }
        }
        return presentations;
    }

    public Set getSelectedPresentationSet() {
        Set presentations = new HashSet();
        Object[] objects = getSelectedObjects();
        for (int i = 0; objects != null && i < objects.length; i++) {
            IUPresentation presentation = ((NodeUserData) objects[i]).getPresentation();
            if (presentation != null) {
                presentations.add(presentation);
            }
        }
        return presentations;
    }
}
