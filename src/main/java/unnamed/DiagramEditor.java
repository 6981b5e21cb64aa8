package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JOptionPane;

/**
 * The editing context of the main window: the view that has the focus (a project tree view or a
 * diagram's view), the canvas of the diagram being edited, and the selection, whose objects are
 * NodeUserData. It also handles the buttons of the alias view shown (its filter and its check
 * "Follow the diagram selection").
 */
public class DiagramEditor implements ActionListener {

    private SelectionSource selection;

    private Object activeView;

    private DiagramCanvas canvas;

    /** The diagram's view that had the focus last, open or closed since; null before one had. */
    private DiagramView lastDiagramView;

    /** The alias view shown, or null. */
    private AliasViewPanel aliasView;

    /** True while the alias view's rows are selected to follow a diagram's selection. */
    private boolean following;

    public DiagramEditor(SelectionSource selection) {
        this.selection = selection;
    }

    /**
     * Called by a view when it gains the focus: a project tree view with no canvas, a diagram's
     * view with its canvas; both null when the views are gone.
     */
    public void setActiveView(Object view, DiagramCanvas canvas) {
        // Both are replaced together, so a tree view leaves the canvas null.
        this.activeView = view;
        this.canvas = canvas;
        // A tree view or null does not clear the last diagram view, so printing still finds the
        // diagram after a click in a tree.
        if (view instanceof DiagramView) {
            lastDiagramView = (DiagramView) view;
        }
    }

    /**
     * Returns the diagram's view the user last worked in, which a click in a tree leaves the
     * diagram to print; null when it is closed or none was opened.
     */
    public DiagramView getLastDiagramView() {
        // A closed view may still be held here. It is returned only while the view manager lists
        // it among its editors.
        boolean open = AppContext.viewManager.getEditors().contains(lastDiagramView);
        return open ? lastDiagramView : null;
    }

    /**
     * @param aliasView the alias view shown, whose buttons this editor handles; null when none is
     */
    public void setAliasView(AliasViewPanel aliasView) {
        this.aliasView = aliasView;
    }

    /**
     * The alias view's buttons. "FILTER" asks for a text and shows only the elements whose name
     * holds it (with the packages leading to them; an empty text shows all). "Check" keeps the
     * state of the check "Follow the diagram selection" in the settings and follows the selection
     * of the diagram that has the focus.
     */
    public void actionPerformed(ActionEvent event) {
        // Without an alias view the buttons have nothing to act on.
        if (aliasView == null) {
            return;
        }
        if ("FILTER".equals(event.getActionCommand())) {
            String text = JOptionPane.showInputDialog((Component) event.getSource(),
                ResourceManager.getInstance().getString("projectview.alias.filter_button.label"),
                aliasView.getModel2().getFilter());
            // Null means the input was cancelled, and the filter is kept. An empty text is set and
            // shows all elements.
            if (text != null) {
                aliasView.getModel2().setFilter(text);
                aliasView.getModel2().reload();
            }
        } else if ("Check".equals(event.getActionCommand())) {
            // Stored before following, so the setting matches the check even when no diagram has
            // the focus.
            AppContext.properties.setBoolean("ui.alias.group.basic.sync_with_diagram_selection",
                aliasView.isSyncSelected());
            if (activeView instanceof DiagramView) {
                followSelection((DiagramView) activeView);
            }
        }
    }

    /**
     * While the alias view's check "Follow the diagram selection" is ticked, selects in the alias
     * view the elements selected now on the diagram's view; called by the check and by the
     * diagram's view at each change of its selection.
     *
     * @param view the view of the diagram whose selection is followed
     */
    public void followSelection(DiagramView view) {
        if (aliasView == null || !aliasView.isSyncSelected()) {
            return;
        }
        Object[] selected = view.getSelectedObjects();
        // Raised while the alias rows are set, and lowered in finally. Every selected object must
        // be NodeUserData, or the cast fails midway and leaves the rows partly selected.
        following = true;
        try {
            // The old rows go first, so only the diagram's current selection stays selected. An
            // empty selection leaves none.
            aliasView.clearDelegate();
            for (int i = 0; i < selected.length; i++) {
                NodeUserData data = (NodeUserData) selected[i];
                aliasView.addSelection(new ItemRef(data.getElement(), data.getPresentation()));
            }
        } finally {
            following = false;
        }
    }

    /**
     * @return true while the alias view's rows are selected to follow a diagram's selection: the
     *     diagram stays the view in use, its selection the one the property view shows
     */
    public boolean isFollowing() {
        return following;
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
        // A null selection returns null. Objects that are not NodeUserData fail the cast.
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
        // A HashSet loses the order of selection, which getSelectedList keeps.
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
     * @return the presentations of the selected objects, in the order they were selected; empty
     *     when the selection shows no presentation (the nodes of the project tree)
     */
    public List getSelectedList() {
        List presentations = new ArrayList();
        Object[] objects = getSelectedObjects();
        for (int i = 0; objects != null && i < objects.length; i++) {
            IUPresentation presentation = ((NodeUserData) objects[i]).getPresentation();
            // Duplicates are dropped at their first place: a selection showing A, B, A gives [A,
            // B].
            if (presentation != null && !presentations.contains(presentation)) {
                presentations.add(presentation);
            }
        }
        return presentations;
    }

    /**
     * Returns what the selected nodes show, without duplicates: the presentation of a node that
     * has one (a figure of a diagram), else its model element (a node of the project tree, as
     * the elements dragged from the tree).
     */
    public Set getSelectedPresentationSet() {
        Set presentations = new HashSet();
        Object[] objects = getSelectedObjects();
        for (int i = 0; objects != null && i < objects.length; i++) {
            NodeUserData data = (NodeUserData) objects[i];
            // The presentation wins over the element. A node with neither is skipped.
            Object shown = data.getPresentation() != null ? data.getPresentation()
                    : data.getElement();
            if (shown != null) {
                presentations.add(shown);
            }
        }
        return presentations;
    }
}
